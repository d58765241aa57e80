package com.calranex.ring.util;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// A local path becomes a file:// url, anything else a full server url
	public static String toPlayUrl(String pathOrUrl) {
		if (pathOrUrl == null) {
			return null;
		}
		if (pathOrUrl.startsWith("/")) {
			return "file://" + pathOrUrl;
		}
		return UrlUtils.getUrl(pathOrUrl);
	}
}
