/* Stand-in for the marker icon factory. */
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {
    /** The default icon. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(Color.RED);
    }
}
