package com.calranex.ring.player;

import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.RingFile;

/**
 * One song for the player: the row's play url, the downloaded file and the server file.
 */
public class SongEntity {

	public String playUrl;
	public String localPath;
	public String fileUrl;
	public int size;
	public int duration;

	public boolean isSameRing(LocalRing ring) {
		return ring != null && localPath != null && localPath.equals(ring.filePath);
	}

	public boolean isSameUrl(String url) {
		return fileUrl != null && fileUrl.equals(url);
	}

	public boolean isSameFile(RingFile file) {
		return file != null && isSameUrl(file.url);
	}
}
