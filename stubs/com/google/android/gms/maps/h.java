/* Stand-in for the wrapper that hands a my-location button listener to the map (named maps.h in the code). */
package com.google.android.gms.maps;

public final class h {
    final c.b a;

    public h(c.b listener) {
        a = listener;
    }
}
