package com.calranex.ring.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calranex.ring.activities.LogoActivity;
import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;
import com.calranex.ring.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingDatabaseTest {

	private static RingFile file(String type, String url, int size) {
		RingFile f = new RingFile();
		f.type = type;
		f.url = url;
		f.size = size;
		return f;
	}

	private static long insertDone(int ringId, String path) {
		ContentValues values = new ContentValues();
		values.put("ring_id", ringId);
		values.put("name", "done" + ringId);
		values.put("file_uri", path);
		values.put("download_state", 4);
		return RingDatabase.insertRing(values);
	}

	// The purchase queues the chosen file; the download takes the oldest, resumes and finishes it
	@Test
	public void queuedRingsDownloadOldestFirstAndFinish() throws Exception {
		Ring ring = new Ring();
		ring.id = 15;
		ring.name = "Song";
		ring.files.add(file("M1", "/ring/15_1.mp3", 100));
		ring.files.add(file("M2", "/ring/15_2.mp3", 200));
		RingDatabase.insertRing(ring, "/ring/15_2.mp3");
		RBTRing rbt = new RBTRing();
		rbt.id = 9;
		rbt.url = "/rbt/9.mp3";
		rbt.size = 300;
		RingDatabase.insert(rbt);
		assertNull(RingDatabase.getLocalRings());

		LocalRing next = RingDatabase.getNextDownload();
		assertEquals(15, next.ringId);
		assertEquals(0, next.state);
		assertEquals("/ring/15_2.mp3", next.url);
		assertEquals(200, next.totalSize);
		File part = new File(next.filePath);
		assertTrue(next.filePath.startsWith(FileUtils.TEMP_DIR) && next.filePath.endsWith(".tmp"));
		assertTrue(part.getParentFile().isDirectory());

		// a partial file gives the progress and the resume offset
		FileOutputStream out = new FileOutputStream(part);
		out.write(new byte[40]);
		out.close();
		assertEquals(40, RingDatabase.getLocalRingByRingId(15).downloadedSize);

		RingDatabase.updateState(next.id, 1);
		LocalRing second = RingDatabase.getNextDownload();
		assertEquals(9, second.rbtId);
		assertEquals("/rbt/9.mp3", second.url);
		assertEquals(300, second.totalSize);
		assertNotEquals(next.filePath, second.filePath);

		String saved = FileUtils.SD_ROOT + "/HappyRing/ring/Song.mp3";
		RingDatabase.updateState(next.id, 4);
		RingDatabase.updateSavePath(next.id, saved);
		LocalRingList done = RingDatabase.getLocalRings();
		assertEquals(1, done.size());
		assertEquals(saved, ((LocalRing) done.get(0)).filePath);
		assertEquals(4, RingDatabase.getLocalRingByRingId(15).state);
		assertEquals(second.id, RingDatabase.getLocalRingByRbtId(9).id);
	}

	// The splash moves the old finished downloads in before the main screen prepares the database
	@Test
	public void splashMigratesBeforePrepareAndPrepareRequeuesCutDownloads() {
		File old = RuntimeEnvironment.getApplication().getDatabasePath("aitingmusic.db");
		old.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
		db.execSQL("CREATE TABLE ring_download (ring_id INTEGER, name TEXT, artist TEXT, mp3url TEXT,"
				+ " filesize INTEGER, status INTEGER)");
		db.execSQL("INSERT INTO ring_download VALUES (7, 'Old', 'Singer', '/ring/7.mp3', 500, 4)");
		db.execSQL("INSERT INTO ring_download VALUES (8, 'Cut', 'Singer', '/ring/8.mp3', 600, 1)");
		db.close();

		Robolectric.buildActivity(LogoActivity.class).create();

		LocalRingList done = RingDatabase.getLocalRings();
		assertEquals(1, done.size());
		LocalRing ring = (LocalRing) done.get(0);
		assertEquals(7, ring.ringId);
		assertEquals(FileUtils.SD_ROOT + "/HappyRing/ring/Old.mp3", ring.filePath);
		assertEquals(500, ring.totalSize);
		assertNull(RingDatabase.getLocalRingByRingId(8));
		assertNull(RingDatabase.getNextDownload());
		assertFalse(old.exists());

		// a download cut off by the app's end is queued again; done rings stay done
		Ring cut = new Ring();
		cut.id = 8;
		long id = RingDatabase.insertRing(cut, null);
		RingDatabase.updateState((int) id, 1);
		RingDatabase.prepare();
		assertEquals(8, RingDatabase.getNextDownload().ringId);
		assertEquals(4, RingDatabase.getLocalRingByRingId(7).state);
	}

	// My downloads deletes one row; the list is null again once all are gone
	@Test
	public void deleteRingRemovesOnlyThatRow() {
		long first = insertDone(1, "/sdcard/a.mp3");
		insertDone(2, "/sdcard/b.mp3");
		RingDatabase.deleteRing((int) first);

		LocalRingList done = RingDatabase.getLocalRings();
		assertEquals(1, done.size());
		assertEquals(2, ((LocalRing) done.get(0)).ringId);
		assertNull(RingDatabase.getLocalRingByRingId(1));

		RingDatabase.deleteRing(((LocalRing) done.get(0)).id);
		assertNull(RingDatabase.getLocalRings());
	}
}
