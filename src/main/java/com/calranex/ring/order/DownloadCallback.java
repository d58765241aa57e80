package com.calranex.ring.order;

import com.cmsc.cmmusic.common.ResultCallback;
import com.cmsc.cmmusic.common.a.e;

/**
 * Posts the result of ordering a call ring as msgDownloadCall.
 */
class DownloadCallback implements ResultCallback<e> {

	private final OrderManager manager;

	DownloadCallback(OrderManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(e result) {
		OrderHandler handler = manager.handler;
		handler.obtainMessage(handler.msgDownloadCall, result).sendToTarget();
	}
}
