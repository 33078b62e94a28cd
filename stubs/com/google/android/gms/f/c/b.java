/* Stand-in for the Play services Frame.Metadata (named f.c.b in the code): a frame's size. */
package com.google.android.gms.f.c;

public class b {
    /** Width and height in pixels. */
    public int a;
    public int b;
}
