/*
 * Stand-in for the WeChat SDK (not served by any registry): the content of a message.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public interface IMediaObject {

	void toBundle(Bundle bundle);
}
