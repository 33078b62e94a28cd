/* Stand-in for the Play services Detector.Detections (named f.b.a_2 in the code): what a frame held. */
package com.google.android.gms.f.b;

import android.util.SparseArray;

public class a_2<T> {
    public final SparseArray<T> a;

    public a_2(SparseArray<T> items) {
        a = items;
    }
}
