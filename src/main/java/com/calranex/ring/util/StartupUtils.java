package com.calranex.ring.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;

/**
 * Start-up work of the main screen: the folders that the downloads, their partial files and the
 * share image are written to.
 */
public class StartupUtils {
	public static void init(Activity activity, Handler handler) {
		String[] dirs = { FileUtils.SD_ROOT + "/HappyRing/ring/", FileUtils.TEMP_DIR, FileUtils.cacheDir };
		for (String dir : dirs) {
			File file = new File(dir);
			if (!file.exists() && !file.mkdirs()) {
				LogUtils.e("StartupUtils", "cannot create " + dir);
			}
		}
	}
}
