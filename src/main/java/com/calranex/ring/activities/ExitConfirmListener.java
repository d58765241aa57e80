package com.calranex.ring.activities;

import android.app.Activity;
import android.content.DialogInterface;

import com.calranex.ring.RingApplication;

/**
 * Confirm button of the exit dialog: closes the main screen.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Activity activity = RingApplication.getInstance().getCurrentActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
