/* Stand-in for the Play services Frame.Builder (named f.c.a_2 in the code). */
package com.google.android.gms.f.c;

public class a_2 {
    /** The frame being built: its metadata a and bitmap c are set on it. */
    public final Frame a = new Frame();

    public Frame a() {
        return a;
    }
}
