/*
 * Receives the results of the ring-ordering steps on the looper of the thread that created it and
 * turns them into progress dismissal, toasts and refresh broadcasts through the OrderManager
 * singleton. The code returned by the result's o() selects the path. The handler holds the
 * activity only weakly, and the OrderManager methods it calls check the reference before using it.
 * A set-ring result that matches neither known code does not end the flow: it continues by calling
 * buyRingBynet.
 */
package com.calranex.ring.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ToastUtils;
import com.cmsc.cmmusic.common.a.e;
import com.cmsc.cmmusic.common.a.q;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import wtyt.free.mobile.callvioce.R;

class OrderHandler extends Handler {

	/**
	 * Message codes handled below; any other what value only dismisses the progress dialog.
	 */
	final int msgInit = 1;
	final int msgBuy = 2;
	final int msgSetRing = 3;
	final int msgDownload = 4;
	final int msgDownloadCall = 5;
	/**
	 * Weak, so a queued message does not keep the activity from being collected. The OrderManager
	 * methods it is passed to check get() for null.
	 */
	WeakReference activityRef;

	OrderHandler(Activity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case msgInit:
			// The init result is only logged.
			if (msg.obj instanceof Hashtable) {
				Hashtable result = (Hashtable) msg.obj;
				LogUtils.debug("test", "Init: " + result.toString());
			}
			break;
		case msgBuy:
			// Dismissed before the type check, so even an unexpected object closes the dialog.
			OrderManager.instance.dismissProgress();
			if (msg.obj instanceof q) {
				q result = (q) msg.obj;
				LogUtils.debug("test", "Buy Ring Bynet: " + result.o() + ", " + result.p());
				// Only "000000" leads to onCallRingDone and its report calls. Every other code
				// only sends a refresh, each with its own toast, and for "303023" the toast text
				// is p() itself.
				if ("000000".equals(result.o())) {
					OrderManager.instance.onCallRingDone(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_bynet_success);
				} else if ("303023".equals(result.o())) {
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(result.p());
				} else if ("302011".equals(result.o())) {
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_bynet_has);
				} else {
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_bynet_failed);
				}
			}
			break;
		case msgSetRing:
			if (msg.obj instanceof q) {
				q result = (q) msg.obj;
				LogUtils.debug("test", "Set Ring: " + result.o() + ", " + result.p());
				// Both matched codes end the flow with the same toast. In the else branch the
				// dialog stays up because buyRingBynet continues the flow and the msgBuy case
				// dismisses it.
				if ("000000".equals(result.o())) {
					OrderManager.instance.dismissProgress();
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_bynet_has);
				} else if ("302099".equals(result.o())) {
					OrderManager.instance.dismissProgress();
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_bynet_has);
				} else {
					// not set yet: buy the ring over the network
					OrderManager.instance.buyRingBynet();
				}
			} else {
				// A result of any other type ends the flow with the notnet message.
				OrderManager.instance.dismissProgress();
				OrderManager.instance.notifyRefresh(activityRef);
				ToastUtils.showToast(R.string.cmmusic_order_bynet_notnet);
			}
			break;
		case msgDownload:
			// Dismissed before the result is examined, whatever that result is.
			OrderManager.instance.dismissProgress();
			if (msg.obj instanceof e) {
				q result = (q) msg.obj;
				LogUtils.debug("test", "Download Full: " + result.o() + ", " + result.p());
				if ("000000".equals(result.o())) {
					ToastUtils.showToast(R.string.cmmusic_download_success);
				} else {
					ToastUtils.showToast(R.string.cmmusic_download_failed);
				}
			}
			break;
		case msgDownloadCall:
			OrderManager.instance.dismissProgress();
			if (msg.obj instanceof e) {
				q result = (q) msg.obj;
				LogUtils.debug("test", "Download Call Ring: " + result.o() + ", " + result.p());
				if ("000000".equals(result.o())) {
					// On "000000" the download completion records the ring and starts the download
					// service; any other code only sends a refresh.
					OrderManager.instance.onDownloadRingDone(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_download_success);
				} else {
					OrderManager.instance.notifyRefresh(activityRef);
					ToastUtils.showToast(R.string.cmmusic_order_download_failed);
				}
			}
			break;
		default:
			OrderManager.instance.dismissProgress();
			break;
		}
	}
}
