/* Stand-in for the Play services Frame (its name is not seen in the code): a picture to search. */
package com.google.android.gms.f.c;

import android.graphics.Bitmap;

public class Frame {
    public final b a = new b();
    public Bitmap c;
}
