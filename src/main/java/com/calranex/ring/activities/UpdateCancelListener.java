/*
 * Cancel button of the update dialog, which only dismisses it.
 */
package com.calranex.ring.activities;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
