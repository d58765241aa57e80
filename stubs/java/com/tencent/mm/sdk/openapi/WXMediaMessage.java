/*
 * Stand-in for the WeChat SDK (not served by any registry): a message shared to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	final IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void toBundle(Bundle bundle) {
		bundle.putString("wx_title", title);
		bundle.putString("wx_description", description);
		bundle.putByteArray("wx_thumb", thumbData);
		mediaObject.toBundle(bundle);
	}
}
