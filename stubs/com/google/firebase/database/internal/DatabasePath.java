/* Stand-in for a Firebase Database path. */
package com.google.firebase.database.internal;

public class DatabasePath {
    public final String path;

    public DatabasePath(String path) {
        this.path = path;
    }
}
