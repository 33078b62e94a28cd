/* Stand-in for marker options (named model.f in the code): a title, b icon, a(LatLng) position. */
package com.google.android.gms.maps.model;

public final class f {
    public String a;
    public b b;
    public LatLng position;

    public f a(LatLng position) {
        this.position = position;
        return this;
    }
}
