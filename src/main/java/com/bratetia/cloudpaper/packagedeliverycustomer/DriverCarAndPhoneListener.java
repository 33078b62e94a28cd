/*
 * Handles the server's answer about a driver. It closes the progress dialog, reads the driver's
 * phone and car description from the first entry of the answer's "result" array, and shows the
 * description.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DriverCarAndPhoneListener implements Response.Listener<String> {
	final DisplayActivity activity;

	 DriverCarAndPhoneListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(String contents) {
		// Dismissed before parsing, so the dialog closes even when the answer cannot be read.
		activity.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(contents);
			JSONArray result = jsonObject.getJSONArray("result");
			// Only index 0 is read. An empty array throws JSONException here, which is caught
			// below, so the earlier phone and description stay as they were.
			JSONObject object = result.getJSONObject(0);
			activity.driverPhone = object.getString("empphone");
			activity.carDescription = object.getString("description");
			activity.carColorText.setText(activity.carDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
