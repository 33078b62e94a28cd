/*
 * Handles a dialog button's click with an empty body, so a click runs no code of this class.
 */
package com.bratetia.cloudpaper.packagedeliverycustomer;

import android.content.DialogInterface;

final class NoConnectionOkListener implements DialogInterface.OnClickListener {
	final DisplayActivity activity;

	 NoConnectionOkListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
