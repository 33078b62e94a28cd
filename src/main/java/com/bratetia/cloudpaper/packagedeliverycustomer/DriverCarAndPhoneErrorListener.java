/*
 * Reports a failed request by showing its error message as a long toast on the activity.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class DriverCarAndPhoneErrorListener implements Response.ErrorListener {
	final DisplayActivity activity;

	 DriverCarAndPhoneErrorListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// A null message becomes the text "null" here, so a toast always appears.
		String message = String.valueOf(error.getMessage());
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

	}

}
