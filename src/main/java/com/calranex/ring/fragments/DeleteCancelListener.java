/*
 * Cancel button of a LocalRingFragment's delete dialog; it only dismisses the dialog, so no ring
 * is deleted.
 */
package com.calranex.ring.fragments;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final LocalRingFragment fragment;

	DeleteCancelListener(LocalRingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
