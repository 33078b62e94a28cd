/* Stand-in for the wrapper that hands a map click listener to the map. */
package com.google.android.gms.maps;

public final class MapClickWrapper {
    final GoogleMap.OnMapClickListener listener;

    public MapClickWrapper(GoogleMap.OnMapClickListener listener) {
        this.listener = listener;
    }
}
