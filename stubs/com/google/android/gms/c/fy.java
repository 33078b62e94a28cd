/* Stand-in for a Firebase Database path (named c.fy in the code). */
package com.google.android.gms.c;

public class fy {
    public final String path;

    public fy(String path) {
        this.path = path;
    }
}
