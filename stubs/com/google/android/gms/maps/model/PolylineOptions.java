/* Stand-in for polyline options: width, colour, geodesic and the points. */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public float width = 10.0F;
    public int color = Color.BLACK;
    public boolean geodesic;
    public final List<LatLng> points = new ArrayList<>();

    /** Adds points to the line. */
    public PolylineOptions addAll(List<LatLng> more) {
        points.addAll(more);
        return this;
    }
}
