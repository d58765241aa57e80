/*
 * Stand-in for the WeChat SDK (not served by any registry): the request that sends a message, a_3 its
 * transaction, b the message, c the scene (0 a friend, 1 the moments).
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class j extends BaseReq {

	static final int TYPE = 2;

	public String a_3;
	public WXMediaMessage b;
	public int c;

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	void toBundle(Bundle bundle) {
		bundle.putString("wx_transaction", a_3);
		bundle.putInt("wx_scene", c);
		b.toBundle(bundle);
	}
}
