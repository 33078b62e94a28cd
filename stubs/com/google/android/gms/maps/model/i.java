/* Stand-in for polyline options (named model.i in the code): a width, b colour, c geodesic. */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class i {
    public float a = 10.0F;
    public int b = Color.BLACK;
    public boolean c;
    public final List<LatLng> points = new ArrayList<>();

    /** Adds points to the line. */
    public i a(List<LatLng> more) {
        points.addAll(more);
        return this;
    }
}
