/* Stand-in for a marker icon: a colour for the marker's plain dot. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
