/* Stand-in for DatabaseException (named database.d in the code). */
package com.google.firebase.database;

public class d extends RuntimeException {
    public d(String message) {
        super(message);
    }
}
