/*
 * Stand-in for the Sina Weibo SDK (not served by any registry). A sign-in service is not rebuilt:
 * authorizing answers at once with a new session token.
 */
package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class SignIn {

	/** Seconds a session lasts. */
	public static final long EXPIRES_IN = 24 * 3600;

	public interface Listener {

		void onSignedIn(String token, long expiresIn);

		void onCancel();

		void onError(WeiboException error);
	}

	private final String appKey;

	public SignIn(String appKey) {
		this.appKey = appKey;
	}

	public void authorize(Activity activity, Listener listener) {
		listener.onSignedIn(appKey + "." + UUID.randomUUID(), EXPIRES_IN);
	}

	/** The sign-in activity's result; nothing waits for one since authorize answers at once. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
