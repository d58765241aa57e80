/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): posts a status, with an optional
 * image, to the stand-in server at baseUrl + "weibo/statuses/update" (form fields access_token,
 * status, lat, long, pic = the image in Base64) on a thread of its own.
 */
package com.weibo.sdk.android;

import android.util.Base64;

import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Statuses {

	private final String baseUrl;
	private final String token;

	public Statuses(String baseUrl, String token) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.token = token;
	}

	public void update(final String status, final String imagePath, final String lat, final String lon,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					field(form, "access_token", token);
					field(form, "status", status);
					field(form, "lat", lat);
					field(form, "long", lon);
					if (imagePath != null) {
						field(form, "pic", Base64.encodeToString(read(new FileInputStream(imagePath)), Base64.NO_WRAP));
					}
					post(form.toString(), listener);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}).start();
	}

	private void post(String form, RequestListener listener) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "weibo/statuses/update").openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code / 100 == 2) {
				listener.onComplete(new String(read(connection.getInputStream()), "UTF-8"));
			} else {
				InputStream err = connection.getErrorStream();
				listener.onError(new WeiboException(code + " " + (err == null ? "" : new String(read(err), "UTF-8"))));
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void field(StringBuilder form, String name, String value) throws IOException {
		if (value != null) {
			form.append(form.length() == 0 ? "" : "&").append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
