/*
 * Receives play and detail requests from an RBT ring row's holder.
 */
package com.calranex.ring.ui;

public interface RbtActionListener {
	void onRbtPlayRequested(RbtRingHolder holder);

	void onRbtDetailRequested(RbtRingHolder holder);
}
