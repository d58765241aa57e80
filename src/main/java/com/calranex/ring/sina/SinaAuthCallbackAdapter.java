/*
 * Adapts Sina authorization callbacks for the share flow: cancel and error only show toasts,
 * errors are also logged, and the result flag goes to the SinaAuthHelper given at construction.
 */
package com.calranex.ring.sina;

import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ToastUtils;

import wtyt.free.mobile.callvioce.R;

class SinaAuthCallbackAdapter implements SinaAuthCallback {

	private final SinaAuthHelper helper;

	SinaAuthCallbackAdapter(SinaAuthHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCancel() {
		ToastUtils.showLong(R.string.share_sina_auth_cancel);
	}

	@Override
	public void onError(String errMessage) {
		LogUtils.e("WeiboShare", errMessage);
		ToastUtils.showLong(R.string.share_sina_auth_error);
	}

	@Override
	public void onResult(boolean authed) {
		helper.onResult(authed);
	}

}
