package com.calranex.ring;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.share.ClickReporter;

import org.robolectric.RuntimeEnvironment;

import stubserver.RingServer;

/**
 * The stand-in server for the tests, and waiting for work of other threads.
 */
public class TestSupport {
	private static RingServer server;

	// Starts the server once and points the current app's "server_url" setting at it
	public static synchronized RingServer server() {
		if (server == null) {
			server = RingServer.start(0);
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", "http://127.0.0.1:" + server.port() + "/").commit();
		return server;
	}

	// The splash's load of the categories, from the server
	public static void loadCategories() {
		CategoryCache.categories.clear();
		ClickReporter.refresh();
		waitFor(() -> CategoryCache.categories.size() == 3);
	}

	// Runs the main looper until cond holds; fails after 10 s
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
