/*
 * Drives ring orders through the music SDK from a lazily created singleton that remembers the
 * activity, the ring and its topic between steps. init must run first: it stores the activity,
 * creates the OrderHandler and starts an InitRunnable thread. setDefaultRing and orderCallRing
 * store the ring and topic values that later callbacks read. Results come back to OrderHandler,
 * which calls buyRingBynet, the on…Done methods and notifyRefresh.
 */
package com.calranex.ring.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.objects.RBTRing;
import com.cmsc.cmmusic.common.bq;
import com.cmsc.cmmusic.common.cb;

import java.lang.ref.WeakReference;

import wtyt.free.mobile.callvioce.R;

public class OrderManager {

	/**
	 * Creates the instance on first call. OrderHandler reaches it through the public field, so
	 * getInstance must have run before any handler message arrives.
	 */
	static public OrderManager getInstance() {
		if (null == instance) {
			instance = new OrderManager();
		}
		return instance;
	}

	public static OrderManager instance;

	/**
	 * Set by init. showProgress and the SDK calls all use it, so init must come first.
	 */
	Activity activity;
	OrderHandler handler;
	/**
	 * Non-null only while a dialog is showing; showProgress leaves an existing dialog in place
	 * instead of opening a second one.
	 */
	ProgressDialog progressDialog;

	RBTRing ring;
	private int topicId;
	private int topicType;

	private void showProgress(String text) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity,
					activity.getString(R.string.cmmusic), text, false, false);
		}
	}

	/**
	 * Cleared after cancel so that the next showProgress can open a new dialog; does nothing when
	 * no dialog is showing.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public void init(Activity activity) {
		this.activity = activity;
		this.handler = new OrderHandler(activity);

		new Thread(new InitRunnable(this)).start();
	}

	public void setDefaultRing(RBTRing ring, int topicId, int topicType) {

		// The fields are stored before the null check, so a null ring also overwrites the previous
		// ring and topic.
		this.ring = ring;
		this.topicId = topicId;
		this.topicType = topicType;
		if (this.ring != null) {
			LogUtils.debug("test", "Set Default Ring MusicId: " + this.ring.musicId);
			showProgress(activity.getString(R.string.cmmusic_submiting));
			new Thread(new SetRingRunnable(this)).start();
		}
	}

	public void downloadCallRing(String musicId, String toneId, String copyrightId) {

		LogUtils.debug("test", "Download Call Ring MusicId: " + musicId);
		cb.a(activity, musicId, false, new DownloadCallback(this));
	}

	public void onDownloadRingDone(WeakReference activityRef) {
		// Nothing is recorded unless a ring was stored earlier and the activity is still alive.
		if (this.ring != null && activityRef != null && activityRef.get() != null) {
			Context context = (Context) activityRef.get();
			RingDatabase.insert(this.ring);
			// setPackage makes the service intent point at this app's own package.
			context.startService(new Intent("com.calranex.ring.services.DownloadService").setPackage(context.getPackageName()));
			ClickReporter.reportSetRing(ring.musicId, topicId, topicType);
			context.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
		}
	}

	public void buyRingBynet() {
		// Reads ring.musicId without a null check; it is reached from the set-ring result after
		// setDefaultRing has stored a non-null ring.
		LogUtils.debug("test", "Buy Ring Bynet MusicId: " + ring.musicId);
		bq.a(activity, ring.musicId, false, new BuyCallback(this));
	}

	public void orderCallRing(RBTRing ring, int topicId, int topicType) {

		this.ring = ring;
		this.topicId = topicId;
		this.topicType = topicType;
		if (this.ring != null) {
			downloadCallRing(ring.callMusicId, ring.callRingId, ring.callRingType);
		}
	}

	public void onCallRingDone(WeakReference activityRef) {
		// The reports are sent before the activity check, so they go out even if the activity is
		// gone.
		ClickReporter.reportDownload(ring.musicId);
		ClickReporter.reportCallRing(ring.musicId, topicId, topicType);
		if (activityRef != null && activityRef.get() != null) {
			Activity activity = (Activity) activityRef.get();
			activity.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
		}
	}

	public void notifyRefresh(WeakReference activityRef) {
		if (activityRef != null && activityRef.get() != null) {
			Activity activity = (Activity) activityRef.get();
			activity.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
		}
	}

}
