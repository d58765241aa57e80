package com.calranex.ring.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calranex.ring.RingApplication;
import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;
import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.TransactionIds;

import java.io.File;

/**
 * The downloaded and queued rings. download_state: 0 queued, 1 downloading, 3 failed, 4 done.
 * file_uri is the partial .tmp file until the ring is done, then the finished file.
 */
public class RingDatabase {
	private static final String TABLE = "ring";

	private static Helper helper;

	private static class Helper extends SQLiteOpenHelper {
		final Context context;

		Helper(Context context) {
			super(context, "ring.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE ring (_id INTEGER PRIMARY KEY AUTOINCREMENT, ring_id INTEGER,"
					+ " rbt_id INTEGER, name TEXT, artist TEXT, file_uri TEXT, mp3_url TEXT,"
					+ " file_length INTEGER, download_state INTEGER, add_date INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	// Opened on first use, so it also works before prepare()
	private static synchronized SQLiteDatabase db() {
		Context context = RingApplication.getContext();
		// a new application (as in each test) gets its own helper
		if (helper == null || helper.context != context) {
			if (helper != null) {
				helper.close();
			}
			helper = new Helper(context);
		}
		return helper.getWritableDatabase();
	}

	// At start: downloads cut off by the app's end are queued again
	public static void prepare() {
		ContentValues values = new ContentValues();
		values.put("download_state", 0);
		db().update(TABLE, values, "download_state=?", new String[] { "1" });
	}

	public static long insertRing(ContentValues values) {
		return db().insert(TABLE, null, values);
	}

	// Queues a ring's file of that url
	public static long insertRing(Ring ring, String url) {
		int length = 0;
		for (RingFile file : ring.files) {
			if (url != null && url.equals(file.url)) {
				length = file.size;
			}
		}
		ContentValues values = new ContentValues();
		values.put("ring_id", ring.id);
		values.put("name", ring.name);
		values.put("artist", ring.artist);
		return queue(values, url, length);
	}

	// Queues a colour ring's file
	public static long insert(RBTRing ring) {
		ContentValues values = new ContentValues();
		values.put("rbt_id", ring.id);
		values.put("name", ring.name);
		values.put("artist", ring.artist);
		return queue(values, ring.url, ring.size);
	}

	// Inserts as queued, then names the partial file after the row id
	private static long queue(ContentValues values, String url, int length) {
		values.put("mp3_url", url);
		values.put("file_length", length);
		values.put("download_state", 0);
		values.put("add_date", TransactionIds.currentTime());
		long id = insertRing(values);
		if (id != -1) {
			updateSavePath((int) id, FileUtils.createFile(FileUtils.TEMP_DIR, "ring_" + id, ".tmp"));
		}
		return id;
	}

	// The done rings, null when none
	public static LocalRingList getLocalRings() {
		LocalRingList rings = query("download_state=?", "4", null);
		return rings.isEmpty() ? null : rings;
	}

	public static void updateState(int id, int state) {
		ContentValues values = new ContentValues();
		values.put("download_state", state);
		update(id, values);
	}

	// file_uri: the partial file, then the finished one
	public static void updateSavePath(int id, String path) {
		ContentValues values = new ContentValues();
		values.put("file_uri", path);
		update(id, values);
	}

	private static void update(int id, ContentValues values) {
		db().update(TABLE, values, "_id=?", new String[] { String.valueOf(id) });
	}

	public static LocalRing getLocalRingByRingId(int ringId) {
		return first(query("ring_id=?", String.valueOf(ringId), "_id DESC"));
	}

	public static LocalRing getLocalRingByRbtId(int rbtId) {
		return first(query("rbt_id=?", String.valueOf(rbtId), "_id DESC"));
	}

	public static void deleteRing(int id) {
		db().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}

	// The oldest queued ring, null when none
	public static LocalRing getNextDownload() {
		return first(query("download_state=?", "0", null));
	}

	private static LocalRing first(LocalRingList rings) {
		return rings.isEmpty() ? null : (LocalRing) rings.get(0);
	}

	private static LocalRingList query(String selection, String arg, String order) {
		LocalRingList rings = new LocalRingList();
		Cursor cursor = db().query(TABLE, null, selection, new String[] { arg }, null, null,
				order == null ? "_id" : order);
		try {
			while (cursor.moveToNext()) {
				rings.add(toLocalRing(cursor));
			}
		} finally {
			cursor.close();
		}
		return rings;
	}

	private static LocalRing toLocalRing(Cursor c) {
		LocalRing ring = new LocalRing();
		ring.id = c.getInt(c.getColumnIndexOrThrow("_id"));
		ring.ringId = c.getInt(c.getColumnIndexOrThrow("ring_id"));
		ring.rbtId = c.getInt(c.getColumnIndexOrThrow("rbt_id"));
		ring.name = c.getString(c.getColumnIndexOrThrow("name"));
		ring.artist = c.getString(c.getColumnIndexOrThrow("artist"));
		ring.filePath = c.getString(c.getColumnIndexOrThrow("file_uri"));
		ring.url = c.getString(c.getColumnIndexOrThrow("mp3_url"));
		ring.totalSize = c.getInt(c.getColumnIndexOrThrow("file_length"));
		ring.state = c.getInt(c.getColumnIndexOrThrow("download_state"));
		ring.addDate = c.getLong(c.getColumnIndexOrThrow("add_date"));
		// progress of a partial file, or the finished file's size
		if (ring.filePath != null) {
			ring.downloadedSize = new File(ring.filePath).length();
		}
		return ring;
	}
}
