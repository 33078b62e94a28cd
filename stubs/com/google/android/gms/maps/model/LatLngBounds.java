/* Stand-in for a latitude/longitude box; its west edge may lie east of its east edge across 180. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The library throws when the south latitude exceeds the north one; this stub has no such
     * check.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Degrees westward from longitude from to longitude to, in [0, 360). */
    public static double degreesWest(double from, double to) {
        return ((from - to) % 360.0 + 360.0) % 360.0;
    }

    /** Degrees eastward from longitude from to longitude to, in [0, 360). */
    public static double degreesEast(double from, double to) {
        return ((to - from) % 360.0 + 360.0) % 360.0;
    }

    /** The bounds builder's state (its callers grow it themselves). */
    public static final class Builder {
        public double south = Double.POSITIVE_INFINITY;
        public double north = Double.NEGATIVE_INFINITY;
        public double west = Double.NaN;
        public double east = Double.NaN;
    }
}
