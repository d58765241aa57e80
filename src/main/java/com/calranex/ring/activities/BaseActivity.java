/*
 * Gives each activity a Handler on the thread that constructed it, and passes every message to
 * handleMessage, which subclasses override; by default it ignores them.
 */
package com.calranex.ring.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};

	public void handleMessage(Message msg) {
	}
}
