/*
 * Holds the text, the optional image path and the coordinates of a pending Sina post until the
 * sign-in outcome is known. onResult(true) posts them through Statuses with the provider's stored
 * token. onResult(false) reports a WeiboException to the same listener, so the caller learns of
 * either outcome through one RequestListener.
 */
package com.calranex.ring.sina;

import com.calranex.ring.util.UrlUtils;
import com.weibo.sdk.android.Statuses;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * A share waiting for a session: posted once signed in, else reported as an error.
 */
class SinaAuthHelper {

	private final SinaAuthProvider provider;
	private final String text;
	private final String imagePath;
	private final String lat;
	private final String lon;
	private final RequestListener listener;

	SinaAuthHelper(SinaAuthProvider provider, String text, String imagePath, String lat, String lon,
			RequestListener listener) {
		this.provider = provider;
		this.text = text;
		this.imagePath = imagePath;
		this.lat = lat;
		this.lon = lon;
		this.listener = listener;
	}

	void onResult(boolean authed) {
		if (authed) {
			// The token is read at this point rather than when the helper was built, so a token
			// saved by a sign-in that just finished is the one used.
			new Statuses(UrlUtils.baseUrl(), provider.getToken()).update(text, imagePath, lat, lon, listener);
		} else {
			listener.onError(new WeiboException("not signed in"));
		}
	}
}
