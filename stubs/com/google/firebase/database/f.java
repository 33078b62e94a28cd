/*
 * Stand-in for FirebaseDatabase (named database.f in the code), a server that can't be had: the
 * database is read over its REST API at the base URL the system property "firebase.database.url"
 * names.
 */
package com.google.firebase.database;

public class f {
    private static f instance;
    /** The connection: the server's base URL, set by c(). */
    public String a;

    public static synchronized f a() {
        if (instance == null) instance = new f();
        return instance;
    }

    /** Connects, once. */
    public synchronized void c() {
        if (a == null) a = System.getProperty("firebase.database.url", "https://www.delivery-db.example");
    }
}
