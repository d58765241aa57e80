/*
 * Shows short or long toasts from a string or a string resource, using the application context so
 * no activity is needed. Every public method ends in toast, which wraps the Toast in a Runnable;
 * the looper check then runs it at once on the main thread or posts it there. The resource
 * overloads resolve the id on the calling thread first.
 */
package com.calranex.ring.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calranex.ring.RingApplication;

/**
 * Toasts from any thread: off the main thread they are posted to it.
 */
public class ToastUtils {

	private static void toast(final CharSequence text, final int duration) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RingApplication.getContext(), text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public static void show(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void show(int resId) {
		show(RingApplication.getContext().getString(resId));
	}

	public static void showToast(String text) {
		show(text);
	}

	public static void showToast(int resId) {
		show(resId);
	}

	public static void showLong(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	public static void showLong(int resId) {
		showLong(RingApplication.getContext().getString(resId));
	}
}
