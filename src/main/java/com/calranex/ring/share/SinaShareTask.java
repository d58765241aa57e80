/*
 * Shares a text to Weibo in the background and attaches an image, copied from the app's assets
 * into the cache directory, when that copy works. doInBackground hands its params to
 * shareInBackground, which expects the message text as the first element. The outcome reaches the
 * caller's Handler as a message with what 80001 and arg1 0 or -1, sent either by the listener or
 * by the catch block.
 */
package com.calranex.ring.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.StringUtils;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.sina.SinaCallbackDispatcher;

import java.io.FileOutputStream;

import wtyt.free.mobile.callvioce.R;

public class SinaShareTask extends AsyncTask {

	private final String tag = "SinaShareAsyncTask";
	private Activity activity;
	private Handler handler;

	public SinaShareTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * sendMessage queues the message on the handler's thread, so the result may come from the
	 * background thread or from a listener callback.
	 */
	void sendResult(int resultCode) {
		Message msg = new Message();
		msg.what = 80001;
		msg.arg1 = resultCode;
		handler.sendMessage(msg);
	}

	protected Void shareInBackground(Object... params) {
		String msgText = (String) params[0];
		try {
			String filePath = FileUtils.createFile(FileUtils.cacheDir,
					"sina_share", ".png");
			// The copy runs only when the file is absent, so later shares reuse the cached image.
			// A failed copy sets filePath to null, which selects the text-only share.
			if (!FileUtils.exists(filePath)) {
				if (!FileUtils.copy(activity.getAssets().open("sina_share.png"),
						new FileOutputStream(filePath))) {
					filePath = null;
				}
			}
			SinaShareListener listener = new SinaShareListener(this);
			if (StringUtils.isEmpty(filePath)) {
				// share without image
				SinaCallbackDispatcher.shareText(msgText, null, null, listener);
			} else {
				// share image from local storage
				SinaCallbackDispatcher.shareWithImage(msgText, filePath, null,
						null, listener);
			}
		} catch (Exception e) {
			// Any exception, including a missing asset, ends with the error toast and result -1;
			// the method still returns null.
			LogUtils.error(e);
			ToastUtils.showToast(R.string.share_sina_error);
			sendResult(-1);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return shareInBackground(params);
	}

}
