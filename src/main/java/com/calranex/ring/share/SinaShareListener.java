/*
 * Forwards the outcome of a Weibo share request to its SinaShareTask. It shows a toast, then calls
 * sendResult with 0 on completion or -1 on either error callback.
 */
package com.calranex.ring.share;

import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ToastUtils;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import wtyt.free.mobile.callvioce.R;

class SinaShareListener implements RequestListener {

	final SinaShareTask task;

	SinaShareListener(SinaShareTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(String response) {
		ToastUtils.showToast(R.string.share_sina_success);
		task.sendResult(0);
	}

	@Override
	public void onError(WeiboException error) {
		// Errors are logged under the same tag the task uses.
		LogUtils.error("SinaShareAsyncTask", error.getMessage());
		ToastUtils.showToast(R.string.share_sina_error);
		task.sendResult(-1);
	}

	@Override
	public void onIOException(IOException exception) {
		LogUtils.error("SinaShareAsyncTask", exception.getMessage());
		ToastUtils.showToast(R.string.share_sina_error);
		task.sendResult(-1);
	}

}
