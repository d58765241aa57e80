/*
 * Stand-in for the WeChat SDK (not served by any registry): a music link.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMusicObject implements IMediaObject {

	public String musicUrl;
	public String musicDataUrl;

	@Override
	public void toBundle(Bundle bundle) {
		bundle.putString("wx_music_url", musicUrl);
		bundle.putString("wx_music_data_url", musicDataUrl);
	}
}
