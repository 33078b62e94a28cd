/* Stand-in for a camera update of the plain map: centre on a point (optionally close up) or fit a box. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraChange {
    final LatLng target;
    final LatLngBounds bounds;
    final boolean closeUp;

    CameraChange(LatLng target, LatLngBounds bounds, boolean closeUp) {
        this.target = target;
        this.bounds = bounds;
        this.closeUp = closeUp;
    }
}
