/*
 * A started, unbound service that launches one DownloadTask thread. Progress is reported through
 * notifyUpdate and notifyFailed, and both broadcast ACTION_DOWNLOAD_STATE with the ring.
 */
package com.calranex.ring.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;

/**
 * Runs DownloadTask on its own thread and broadcasts each ring's download state.
 */
public class DownloadService extends Service {

	public static final String ACTION_DOWNLOAD_STATE = "com.calranex.ring.download_state";

	// true while a DownloadTask drains the queue
	volatile boolean running;

	public static int connectTimeout() {
		return 15000;
	}

	public static int readTimeout() {
		return 30000;
	}

	public static int bufferSize() {
		return 8192;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While running is true, later start requests start no second thread. START_STICKY asks
		// the system to restart the service if it is killed.
		if (!running) {
			running = true;
			new Thread(new DownloadTask(this)).start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void notifyUpdate(LocalRing ring) {
		Intent intent = new Intent(ACTION_DOWNLOAD_STATE);
		intent.putExtra("ring", ring);
		sendBroadcast(intent);
	}

	public void notifyFailed(LocalRing ring) {
		// Sets state 3 on the ring, saves that state to the database, then broadcasts the updated
		// ring.
		ring.state = 3;
		RingDatabase.updateState(ring.id, ring.state);
		notifyUpdate(ring);
	}
}
