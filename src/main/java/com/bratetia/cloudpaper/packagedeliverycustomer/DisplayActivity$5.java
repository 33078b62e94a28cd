package com.bratetia.cloudpaper.packagedeliverycustomer;

import com.a.a.m;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DisplayActivity$5 implements m.b {
	final DisplayActivity activity;

	 DisplayActivity$5(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(Object o) {
		String contents = (String)o;
		activity.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(contents);
			JSONArray result = jsonObject.getJSONArray("result");
			JSONObject object = result.getJSONObject(0);
			activity.driverPhone = object.getString("empphone");
			activity.carDescription = object.getString("description");
			activity.carColorText.setText(activity.carDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
