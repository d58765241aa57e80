package com.calranex.ring.order;

import com.cmsc.cmmusic.common.ResultCallback;
import com.cmsc.cmmusic.common.a.q;

/**
 * Posts the result of buying a ring as msgBuy.
 */
class BuyCallback implements ResultCallback<q> {

	private final OrderManager manager;

	BuyCallback(OrderManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(q result) {
		OrderHandler handler = manager.handler;
		handler.obtainMessage(handler.msgBuy, result).sendToTarget();
	}
}
