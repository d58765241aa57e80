/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): an error answered by Weibo.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
