/*
 * Stand-in for the China Mobile music SDK (not served by any registry): orders a ring as call
 * ring. Answers through Billing, unpaid unless a test set it paid.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.a.e;
import com.cmsc.cmmusic.common.a.q;

public class cb {

	public static void a(Context context, String musicId, boolean showUi, ResultCallback<e> callback) {
		q result = Billing.order(musicId);
		callback.onResult(new e(result.o(), result.p()));
	}
}
