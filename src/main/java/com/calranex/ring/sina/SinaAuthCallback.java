package com.calranex.ring.sina;

/**
 * The outcome of a Sina sign-in.
 */
interface SinaAuthCallback {

	void onCancel();

	void onError(String errMessage);

	void onResult(boolean authed);
}
