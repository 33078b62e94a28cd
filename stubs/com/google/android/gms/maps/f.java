/* Stand-in for the map's UI settings (named maps.f in the code). */
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class f {
    public final Delegate a = new Delegate();
    private final c map;

    f(c map) {
        this.map = map;
    }

    public final class Delegate {
        /** Lets the my-location button show (while the my-location layer is on). */
        public void a() throws RemoteException {
            map.myLocationButton = true;
            map.showButton();
        }
    }
}
