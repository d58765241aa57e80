/*
 * Stand-in for the China Mobile music SDK (not served by any registry): buys a colour ring over
 * the network. Answers through Billing, unpaid unless a test set it paid.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.a.q;

public class bq {

	public static void a(Context context, String musicId, boolean showUi, ResultCallback<q> callback) {
		callback.onResult(Billing.order(musicId));
	}
}
