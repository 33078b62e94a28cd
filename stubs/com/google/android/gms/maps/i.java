/* Stand-in for the wrapper that hands a map click listener to the map (named maps.i in the code). */
package com.google.android.gms.maps;

public final class i {
    final c.a_2 a;

    public i(c.a_2 listener) {
        a = listener;
    }
}
