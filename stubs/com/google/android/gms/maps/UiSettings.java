/* Stand-in for the map's UI settings. */
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class UiSettings {
    public final Delegate delegate = new Delegate();
    private final GoogleMap map;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public final class Delegate {
        /** Lets the my-location button show (while the my-location layer is on). */
        public void enableMyLocationButton() throws RemoteException {
            map.myLocationButton = true;
            map.showButton();
        }
    }
}
