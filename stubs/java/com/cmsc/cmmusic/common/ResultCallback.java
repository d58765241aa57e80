/*
 * Stand-in for the China Mobile music SDK (not served by any registry): receives the result of a
 * billing call.
 */
package com.cmsc.cmmusic.common;

import com.cmsc.cmmusic.common.a.q;

public interface ResultCallback<T extends q> {

	void onResult(T result);
}
