/*
 * Keeps the activity's driver markers in step with a realtime database list of driver locations.
 * Added or changed children whose key is one of the activity's driver ids go to
 * updateDriverLocation. A removed child's marker is taken off the map and its distance entry is
 * dropped. A cancelled listen is only logged.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;

final class DriverLocationsListener implements ChildEventListener {
	final DisplayActivity activity;

	 DriverLocationsListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChildAdded(DataSnapshot dataSnapshot) {

		// A key listed twice in driverIds triggers two updates for the same snapshot, and keys not
		// listed are ignored.
		for (String key : activity.driverIds) {
			if (key.equals(dataSnapshot.reference.getKey())) {
				activity.updateDriverLocation(dataSnapshot);
			}
		}
	}

	@Override
	public final void onCancelled(DatabaseError error) {
		Log.d(DisplayActivity.logTag, "Failed to read value.",
				new DatabaseException("Firebase Database error: " + error.message));
	}

	@Override
	public final void onChildChanged(DataSnapshot dataSnapshot) {

		for (String key : activity.driverIds) {
			if (key.equals(dataSnapshot.reference.getKey())) {
				activity.updateDriverLocation(dataSnapshot);
			}
		}

	}

	@Override
	public final void onChildRemoved(DataSnapshot dataSnapshot) {
		if (activity.markers.containsKey(dataSnapshot.reference.getKey())) {
			Marker marker =
					activity.markers.get(dataSnapshot.reference.getKey());
			activity.markers.remove(dataSnapshot.reference.getKey());
			try {
				// The marker is already out of the markers map when this runs, and a remote
				// failure of the removal is rethrown unchecked.
				marker.delegate.remove();
			} catch (RemoteException ex) {
				throw new RuntimeRemoteException(ex);
			}

		}

		if (activity.driverDistances.containsKey(dataSnapshot.reference.getKey())) {
			activity.driverDistances.remove(dataSnapshot.reference.getKey());
		}

	}

}
