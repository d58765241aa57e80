/*
 * Stand-in for an outside library that the splash calls (not served by any registry): the called
 * members only, doing nothing.
 */
package com.uiwin.bentece.acbcent;

import android.content.Context;

public class PinYin4 {

	public static void getString(Context context) {
	}

	public static void prepare() {
	}

	public static void run() {
	}
}
