/*
 * Stand-in for the WeChat SDK (not served by any registry): a request to or from WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {

	public abstract int getType();

	/** Writes the request's fields into the extras of the intent that carries it. */
	abstract void toBundle(Bundle bundle);
}
