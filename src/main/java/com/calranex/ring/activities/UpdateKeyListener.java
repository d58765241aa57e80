package com.calranex.ring.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the update dialog, which is not cancelable otherwise.
 */
class UpdateKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
