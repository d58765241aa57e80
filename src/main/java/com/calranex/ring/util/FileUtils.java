/*
 * Builds paths under external storage and moves data between streams and files. SD_ROOT is read
 * once when the class loads, and TEMP_DIR and cacheDir are derived from it then. buildPath and
 * createFile only produce path strings. moveFile creates the target's parent folders and hands
 * both opened streams to copy, which drains the input through an 8 KB buffer and closes both
 * streams whether it succeeds or not.
 */
package com.calranex.ring.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	// partial downloads (.tmp)
	public static final String TEMP_DIR = SD_ROOT + "/HappyRing/temp";
	public static final String cacheDir = SD_ROOT + "/HappyRing/cache";

	public static String buildPath(String dir, String name, String ext) {
		// name and ext are joined as given, so ext must carry its own dot: (dir, "a", ".mp3")
		// gives dir/a.mp3.
		return new File(dir, name + ext).getPath();
	}

	// Makes the folder; the file itself is not created
	public static String createFile(String dir, String name, String ext) {
		new File(dir).mkdirs();
		return buildPath(dir, name, ext);
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	// Copies everything and closes both streams
	public static boolean copy(InputStream in, OutputStream out) {
		try {
			byte[] buff = new byte[8192];
			int count;
			// read returns -1 at end of stream, which ends the loop; an IOException is logged and
			// turns into false.
			while ((count = in.read(buff)) > 0) {
				out.write(buff, 0, count);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			LogUtils.log(e);
			return false;
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				LogUtils.log(e);
			}
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	// Copies from into to, making to's folder; the caller deletes from
	public static boolean moveFile(String to, String from) {
		try {
			File target = new File(to);
			target.getParentFile().mkdirs();
			return copy(new FileInputStream(from), new FileOutputStream(target));
		} catch (IOException e) {
			LogUtils.log(e);
			return false;
		}
	}
}
