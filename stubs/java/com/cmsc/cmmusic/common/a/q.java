/*
 * Stand-in for the China Mobile music SDK (not served by any registry): a billing result, o() its
 * code ("000000" = done), p() its text.
 */
package com.cmsc.cmmusic.common.a;

public class q {

	private final String code;
	private final String text;

	public q(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String o() {
		return code;
	}

	public String p() {
		return text;
	}
}
