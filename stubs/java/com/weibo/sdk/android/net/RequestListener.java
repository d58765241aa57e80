/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the outcome of a request.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onError(WeiboException error);

	void onIOException(IOException exception);
}
