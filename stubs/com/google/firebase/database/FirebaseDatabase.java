/*
 * Stand-in for FirebaseDatabase, a server that can't be had: the database is read over its REST API
 * at the base URL the system property "firebase.database.url" names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /** The connection: the server's base URL, set by connect(). */
    public String connection;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Connects, once. */
    public synchronized void connect() {
        if (connection == null) connection = System.getProperty("firebase.database.url", "https://www.delivery-db.example");
    }
}
