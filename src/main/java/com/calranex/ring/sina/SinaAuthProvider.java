/*
 * Stores the Sina token and its expiry time in a private preferences file. A session counts as
 * valid while the token is non-empty and the expiry still lies ahead. authorize runs the shared
 * SignIn flow, saves the new token on success and reports the outcome to the callback.
 * onActivityResult forwards activity results to that same SignIn.
 */
package com.calranex.ring.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calranex.ring.util.StringUtils;
import com.weibo.sdk.android.SignIn;
import com.weibo.sdk.android.WeiboException;

/**
 * Keeps the Sina session token in the app's preferences and signs in when asked.
 */
public class SinaAuthProvider {

	/**
	 * Static, so every provider instance talks to the same SignIn. That includes the fresh
	 * instance SinaCallbackDispatcher.dispatch creates for each activity result.
	 */
	private static final SignIn signIn = new SignIn("YOUR_SINA_APP_KEY");

	private final SharedPreferences preferences;

	private SinaAuthProvider(Context context) {
		preferences = context.getSharedPreferences("sina_auth", Context.MODE_PRIVATE);
	}

	public static SinaAuthProvider getInstance(Context context) {
		// Each call makes a new instance, but every instance reads and writes the same "sina_auth"
		// preferences file and so sees the same token.
		return new SinaAuthProvider(context.getApplicationContext());
	}

	public boolean isSessionValid() {
		// expires_at defaults to 0 when it was never stored, which is already past, so a session
		// without a saved expiry is invalid.
		return !StringUtils.isEmpty(getToken())
				&& preferences.getLong("expires_at", 0) > System.currentTimeMillis();
	}

	String getToken() {
		return preferences.getString("token", null);
	}

	void authorize(Activity activity, final SinaAuthCallback callback) {
		signIn.authorize(activity, new SignIn.Listener() {
			@Override
			public void onSignedIn(String token, long expiresIn) {
				preferences.edit().putString("token", token)
						.putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000).commit();
				// Passes false rather than true when the returned token is empty or expiresIn is
				// not positive.
				callback.onResult(isSessionValid());
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}

			@Override
			public void onError(WeiboException error) {
				callback.onError(error.getMessage());
			}
		});
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		signIn.onActivityResult(requestCode, resultCode, data);
	}
}
