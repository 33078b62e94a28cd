package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.widget.Toast;

import com.a.a.m;
import com.a.a.r;

final class DisplayActivity$6 implements m.a_2 {
	final DisplayActivity activity;

	 DisplayActivity$6(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(r error) {
		String message = String.valueOf(error.getMessage());
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

	}

}
