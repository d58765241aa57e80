/*
 * Stand-in for the China Mobile music SDK (not served by any registry). A billing service is not
 * rebuilt: every order answers unpaid unless a test calls setPaid(true). No network.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.a.q;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class Billing {

	public static final String OK = "000000";
	public static final String UNPAID = "300001";

	private static boolean paid;
	private static final Set<String> owned = new HashSet<String>();

	/** Test switch: whether orders are paid. */
	public static synchronized void setPaid(boolean value) {
		paid = value;
		if (!paid) {
			owned.clear();
		}
	}

	public static Hashtable<String, String> init(Context context) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", "0");
		result.put("desc", "ready");
		return result;
	}

	/** Sets a ring as the default colour ring; only a ring already bought can be set. */
	public static synchronized q setDefaultRing(Context context, String musicId) {
		if (owned.contains(musicId)) {
			return new q(OK, musicId);
		}
		return unpaid();
	}

	static synchronized q order(String musicId) {
		if (!paid) {
			return unpaid();
		}
		owned.add(musicId);
		return new q(OK, musicId);
	}

	static q unpaid() {
		return new q(UNPAID, "not paid");
	}
}
