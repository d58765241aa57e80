/*
 * Entry point for Sina shares. Both share methods lead to share, which wraps the post in a
 * SinaAuthHelper. With a valid session it posts at once; otherwise it starts sign-in on the
 * current activity and passes the helper inside a SinaAuthCallbackAdapter. dispatch routes
 * activity results back into the sign-in flow.
 */
package com.calranex.ring.sina;

import android.content.Intent;

import com.calranex.ring.RingApplication;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Shares on Sina, signing in first when there is no valid session.
 */
public class SinaCallbackDispatcher {

	public static void shareText(String text, String lat, String lon, RequestListener listener) {
		// A null image path makes the post text only.
		share(text, null, lat, lon, listener);
	}

	public static void shareWithImage(String text, String imagePath, String lat, String lon,
			RequestListener listener) {
		share(text, imagePath, lat, lon, listener);
	}

	/**
	 * Hands an activity result to the sign-in flow.
	 */
	public static void dispatch(int requestCode, int resultCode, Intent data) {
		// A fresh provider is enough here because the SignIn it forwards to is static and shared.
		SinaAuthProvider.getInstance(RingApplication.getContext()).onActivityResult(requestCode, resultCode, data);
	}

	private static void share(String text, String imagePath, String lat, String lon, RequestListener listener) {
		SinaAuthProvider provider = SinaAuthProvider.getInstance(RingApplication.getContext());
		SinaAuthHelper helper = new SinaAuthHelper(provider, text, imagePath, lat, lon, listener);
		if (provider.isSessionValid()) {
			helper.onResult(true);
		} else {
			provider.authorize(RingApplication.getInstance().getCurrentActivity(),
					new SinaAuthCallbackAdapter(helper));
		}
	}
}
