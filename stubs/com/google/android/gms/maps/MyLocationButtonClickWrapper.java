/* Stand-in for the wrapper that hands a my-location button listener to the map. */
package com.google.android.gms.maps;

public final class MyLocationButtonClickWrapper {
    final GoogleMap.OnMyLocationButtonClickListener listener;

    public MyLocationButtonClickWrapper(GoogleMap.OnMyLocationButtonClickListener listener) {
        this.listener = listener;
    }
}
