/* Stand-in for a latitude/longitude box; its west edge may lie east of its east edge across 180. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Degrees eastward from longitude to to longitude from, in [0, 360). */
    public static double a(double from, double to) {
        return ((from - to) % 360.0 + 360.0) % 360.0;
    }

    /** Degrees eastward from longitude from to longitude to, in [0, 360). */
    public static double b(double from, double to) {
        return ((to - from) % 360.0 + 360.0) % 360.0;
    }

    /** The bounds builder's state (its callers grow it themselves). */
    public static final class a_2 {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }
}
