package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.database.d;

final class DisplayActivity$2 implements com.google.firebase.database.a_2 {
	final DisplayActivity activity;

	 DisplayActivity$2(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(com.google.firebase.database.b dataSnapshot) {

		for (String key : activity.driverIds) {
			if (key.equals(dataSnapshot.b.a())) {
				activity.updateDriverLocation(dataSnapshot);
			}
		}
	}

	@Override
	public final void a(com.google.firebase.database.c error) {
		Log.d(DisplayActivity.logTag, "Failed to read value.",
				new d("Firebase Database error: " + error.b));
	}

	@Override
	public final void b(com.google.firebase.database.b dataSnapshot) {

		for (String key : activity.driverIds) {
			if (key.equals(dataSnapshot.b.a())) {
				activity.updateDriverLocation(dataSnapshot);
			}
		}

	}

	@Override
	public final void c(com.google.firebase.database.b dataSnapshot) {
		if (activity.markers.containsKey(dataSnapshot.b.a())) {
			Marker marker =
					activity.markers.get(dataSnapshot.b.a());
			activity.markers.remove(dataSnapshot.b.a());
			try {
				marker.delegate.remove();
			} catch (RemoteException ex) {
				throw new RuntimeRemoteException(ex);
			}

		}

		if (activity.driverDistances.containsKey(dataSnapshot.b.a())) {
			activity.driverDistances.remove(dataSnapshot.b.a());
		}

	}

}
