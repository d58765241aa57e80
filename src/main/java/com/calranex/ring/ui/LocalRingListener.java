/*
 * Receives play and detail requests from a local ring row's holder.
 */
package com.calranex.ring.ui;

public interface LocalRingListener {
	void onPlayRequested(LocalRingHolder holder);

	void onDetailRequested(LocalRingHolder holder);
}
