package com.calranex.ring.order;

import com.cmsc.cmmusic.common.Billing;

/**
 * Inits the music SDK off the main thread and posts its Hashtable as msgInit.
 */
class InitRunnable implements Runnable {

	private final OrderManager manager;

	InitRunnable(OrderManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		OrderHandler handler = manager.handler;
		handler.obtainMessage(handler.msgInit, Billing.init(manager.activity)).sendToTarget();
	}
}
