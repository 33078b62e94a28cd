/* Stand-in for the Firebase Database path check (named c.nu in the code). */
package com.google.android.gms.c;

import com.google.firebase.database.DatabaseException;

public class nu {
    /** Rejects a path holding any of . # $ [ ] */
    public static void a(String path) {
        for (char forbidden : ".#$[]".toCharArray()) {
            if (path.indexOf(forbidden) >= 0) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }
}
