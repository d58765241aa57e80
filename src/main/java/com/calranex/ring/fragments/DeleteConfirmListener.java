/*
 * Confirm button of the delete dialog, which dismisses the dialog first and then has the owning
 * LocalRingFragment delete its ring.
 */
package com.calranex.ring.fragments;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final LocalRingFragment fragment;

	DeleteConfirmListener(LocalRingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.deleteRing();
	}
}
