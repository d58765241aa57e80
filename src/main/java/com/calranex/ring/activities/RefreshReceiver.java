/*
 * Forwards the broadcast to the MainActivity's fragments, calling onDataChanged on each visible
 * one that implements DataChangeListener, so hidden fragments and fragments of other types are
 * skipped.
 */
package com.calranex.ring.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calranex.ring.receivers.DataChangeListener;

/**
 * Hands the refresh_adapter broadcast to the shown lists.
 */
class RefreshReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	RefreshReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null entry fails instanceof, so it is skipped before isVisible is called.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DataChangeListener && fragment.isVisible()) {
				((DataChangeListener) fragment).onDataChanged();
			}
		}
	}
}
