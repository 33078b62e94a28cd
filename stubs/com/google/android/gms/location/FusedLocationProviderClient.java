/*
 * Stand-in for the fused location client, a device: the last known location comes from the
 * framework LocationManager, GPS first, then network.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** A task completing with the last known location, null when there is none. */
    @SuppressWarnings("MissingPermission")
    public Task<Location> doRead(LastLocationCall call) {
        Task<Location> task = new Task<>();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The task completes before it is returned here; the library's completes later, after
            // a call to the service.
            task.complete(location);
        } catch (RuntimeException ex) {
            task.fail(ex);
        }
        return task;
    }
}
