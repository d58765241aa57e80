package com.calranex.ring.order;

import com.cmsc.cmmusic.common.Billing;

/**
 * Sets the stored ring as the default colour ring and posts the result as msgSetRing.
 */
class SetRingRunnable implements Runnable {

	private final OrderManager manager;

	SetRingRunnable(OrderManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		OrderHandler handler = manager.handler;
		handler.obtainMessage(handler.msgSetRing,
				Billing.setDefaultRing(manager.activity, manager.ring.musicId)).sendToTarget();
	}
}
