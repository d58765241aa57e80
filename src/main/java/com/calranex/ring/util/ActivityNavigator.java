/*
 * Wraps the intents the screens use to move around: starting an activity of the app with optional
 * extras, handing a file path to the package installer, and viewing a server page. Every start
 * overload and alias ends in the three-argument start. openDetail relies on UrlUtils.getUrl to
 * turn a relative path into a full URL.
 */
package com.calranex.ring.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class ActivityNavigator {

	public static void start(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		// With null extras the intent goes out with none, which is what the two-argument overloads
		// pass.
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void start(Activity activity, Class<?> cls) {
		start(activity, cls, null);
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		start(activity, cls);
	}

	public static void navigateTo(Activity activity, Class<?> cls) {
		start(activity, cls);
	}

	// Hands a downloaded apk to the installer
	public static void openFile(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer run in a task of its own rather than on top of this
		// activity's stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	// Opens a page in the browser
	public static void openDetail(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.getUrl(url))));
	}
}
