/* Stand-in for marker options: a title, an icon and position(LatLng). */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public String title;
    public BitmapDescriptor icon;
    public LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
