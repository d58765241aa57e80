/*
 * Stand-in for the China Mobile music SDK (not served by any registry): the result of a ring
 * download order, a kind of q.
 */
package com.cmsc.cmmusic.common.a;

public class e extends q {

	public e(String code, String text) {
		super(code, text);
	}
}
