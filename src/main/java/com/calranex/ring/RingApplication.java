/*
 * Holds the application object in a static field set in onCreate. Lifecycle callbacks track the
 * activity most recently created or resumed, and one MusicPlayer is built lazily on first request.
 * getInstance returns null and getContext throws until onCreate has run. The image loader is
 * initialised once here, so later ImageLoader.getInstance() callers find it ready.
 */
package com.calranex.ring;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.calranex.ring.player.MusicPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the activity in front for dialogs and toasts, and the one music player.
 */
public class RingApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static RingApplication instance;
	private Activity currentActivity;
	private MusicPlayer player;

	public static RingApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before onCreate sets instance.
		return instance.getApplicationContext();
	}

	public static boolean hasApiLevel(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Synchronized so that concurrent first calls create only one player.
	 */
	public synchronized MusicPlayer getPlayer() {
		if (player == null) {
			player = new MusicPlayer(this);
		}
		return player;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Clears only when the destroyed activity is still the tracked one, so a newer resumed
		// activity stays tracked.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
