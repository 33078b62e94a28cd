/* Stand-in for a marker on the plain map. */
package com.google.android.gms.maps.model;

import android.os.RemoteException;
import android.view.View;

import java.util.List;

public final class Marker {
    public final Delegate delegate = new Delegate();
    public final String title;
    public final BitmapDescriptor icon;
    private LatLng position;
    private final List<Marker> shown;
    private final View view;

    /** A marker made from options, shown while it is in the shown list, drawn by view. */
    public Marker(MarkerOptions options, List<Marker> shown, View view) {
        title = options.title;
        icon = options.icon;
        position = options.position;
        this.shown = shown;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public final class Delegate {
        /** Removes the marker from the map. */
        public void remove() throws RemoteException {
            shown.remove(Marker.this);
            view.invalidate();
        }

        /** Moves the marker. */
        public void setPosition(LatLng to) throws RemoteException {
            position = to;
            view.invalidate();
        }
    }
}
