package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.DialogInterface;

final class DisplayActivity$8 implements DialogInterface.OnClickListener {
	final DisplayActivity activity;

	 DisplayActivity$8(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
