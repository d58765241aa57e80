/*
 * Opens an HTTP connection to a URL only when the device reports an active, connected network, so
 * callers must handle the null return. openConnection does not connect yet, so callers still set
 * the request up and then connect or read.
 */
package com.calranex.ring.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calranex.ring.RingApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	// null when there is no connected network
	public static HttpURLConnection open(String url) throws IOException {
		ConnectivityManager manager = (ConnectivityManager) RingApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
