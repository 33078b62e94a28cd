/* Stand-in for a marker on the plain map (named model.e in the code). */
package com.google.android.gms.maps.model;

import android.os.RemoteException;
import android.view.View;

import java.util.List;

public final class e {
    public final Delegate a = new Delegate();
    public final String title;
    public final b icon;
    private LatLng position;
    private final List<e> shown;
    private final View view;

    /** A marker made from options, shown while it is in the shown list, drawn by view. */
    public e(f options, List<e> shown, View view) {
        title = options.a;
        icon = options.b;
        position = options.position;
        this.shown = shown;
        this.view = view;
    }

    public LatLng a() {
        return position;
    }

    public final class Delegate {
        /** Removes the marker from the map. */
        public void a() throws RemoteException {
            shown.remove(e.this);
            view.invalidate();
        }

        /** Moves the marker. */
        public void a(LatLng to) throws RemoteException {
            position = to;
            view.invalidate();
        }
    }
}
