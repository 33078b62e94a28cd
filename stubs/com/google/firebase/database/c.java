/* Stand-in for DatabaseError (named database.c in the code): why listening stopped. */
package com.google.firebase.database;

public class c {
    /** The message. */
    public final String b;

    c(String message) {
        b = message;
    }
}
