/*
 * Listens for DownloadService's download-state broadcast while registered and hands the ring
 * carried by each broadcast to the listener's onDownloadStateChanged.
 */
package com.calranex.ring.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.services.DownloadService;

/**
 * Hands the download service's state broadcasts to a list.
 */
public class NetworkReceiver extends BroadcastReceiver {

	private final DataChangeListener listener;
	private Context context;

	public NetworkReceiver(DataChangeListener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(DownloadService.ACTION_DOWNLOAD_STATE));
	}

	/**
	 * Does nothing unless registered. Clearing the saved context stops a second call from
	 * unregistering again.
	 */
	public void unregister() {
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the extra under the same key that DownloadService.notifyUpdate writes; it is null
		// when the intent carries no ring.
		LocalRing ring = intent.getParcelableExtra("ring");
		listener.onDownloadStateChanged(ring);
	}
}
