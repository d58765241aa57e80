package com.calranex.ring.data;

import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;

public class RingFileLookup {

	// Url of the ring's file of that type ("M1".."M4"), null when it has none
	public static String getFilePath(Ring ring, String type) {
		for (RingFile file : ring.files) {
			if (file.type != null && file.type.equals(type)) {
				return file.url;
			}
		}
		return null;
	}
}
