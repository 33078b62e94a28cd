/* Stand-in for the runtime wrapper of a map RemoteException (named model.j in the code). */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class j extends RuntimeException {
    public j(RemoteException cause) {
        super(cause);
    }
}
