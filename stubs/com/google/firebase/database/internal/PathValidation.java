/* Stand-in for the Firebase Database path check. */
package com.google.firebase.database.internal;

import com.google.firebase.database.DatabaseException;

public class PathValidation {
    /** Rejects a path holding any of . # $ [ ] */
    public static void validatePath(String path) {
        for (char forbidden : ".#$[]".toCharArray()) {
            if (path.indexOf(forbidden) >= 0) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }
}
