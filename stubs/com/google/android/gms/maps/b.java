/* Stand-in for the camera update factory (named maps.b in the code). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {
    /** Centres on the point, keeping the scale. */
    public static CameraChange a(LatLng target) {
        return new CameraChange(target, null, false);
    }

    /** Shows the whole box. */
    public static CameraChange a(LatLngBounds bounds) {
        return new CameraChange(null, bounds, false);
    }

    /** Centres on the point, close up. */
    public static CameraChange b(LatLng target) {
        return new CameraChange(target, null, true);
    }
}
