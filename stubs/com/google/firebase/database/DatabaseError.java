/* Stand-in for DatabaseError: why listening stopped. */
package com.google.firebase.database;

public class DatabaseError {
    /** The message. */
    public final String message;

    DatabaseError(String message) {
        this.message = message;
    }
}
