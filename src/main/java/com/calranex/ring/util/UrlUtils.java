package com.calranex.ring.util;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.calranex.ring.RingApplication;

import java.io.ByteArrayOutputStream;

import wtyt.free.mobile.callvioce.R;

public class UrlUtils {
	// The server's base URL: the "server_url" setting, else the resource value
	public static String baseUrl() {
		String url = PreferenceManager.getDefaultSharedPreferences(RingApplication.getContext())
				.getString("server_url", null);
		if (StringUtils.isEmpty(url)) {
			url = RingApplication.getContext().getString(R.string.server_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	// A full URL stays as it is; a relative one is made full with the server's base URL
	public static String getUrl(String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		return baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
	}

	public static String getFullUrl(String url) {
		return getUrl(url);
	}

	public static String getImageUrl(String url) {
		return getUrl(url);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
