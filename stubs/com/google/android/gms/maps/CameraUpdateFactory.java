/* Stand-in for the camera update factory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Centres on the point, keeping the scale. */
    public static CameraChange newLatLng(LatLng target) {
        return new CameraChange(target, null, false);
    }

    /** Shows the whole box, with a margin. */
    public static CameraChange newLatLngBounds(LatLngBounds bounds) {
        return new CameraChange(null, bounds, false);
    }

    /** Centres on the point, close up (street level). */
    public static CameraChange newLatLngZoom(LatLng target) {
        // Always street scale here: the library's newLatLngZoom takes a zoom level instead.
        return new CameraChange(target, null, true);
    }
}
