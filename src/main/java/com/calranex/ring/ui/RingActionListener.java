/*
 * Receives play and action requests from a downloadable ring row's holder.
 */
package com.calranex.ring.ui;

public interface RingActionListener {
	void onRingPlayRequested(RingDownloadHolder holder);

	void onRingActionRequested(RingDownloadHolder holder);
}
