package com.calranex.ring.sina;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the share page when the share task reports success (80001, arg1 0).
 */
class SinaShareHandler extends Handler {

	private final SinaShareActivity activity;

	SinaShareHandler(SinaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 80001 && msg.arg1 == 0) {
			activity.finish();
		}
	}
}
