/*
 * Exercises the ring download table directly: queuing a bought ring and a colour ring, picking the
 * next download, reading progress from the partial file, finishing a download and deleting rows.
 * insertDone writes a finished row straight from ContentValues with download_state 4, the state in
 * which rows appear in getLocalRings.
 */
package com.calranex.ring.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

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
import org.robolectric.RobolectricTestRunner;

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
		// The second argument selects which of the ring's files is queued; the checks below expect
		// the 200-byte M2 file.
		RingDatabase.insertRing(ring, "/ring/15_2.mp3");
		RBTRing rbt = new RBTRing();
		rbt.id = 9;
		rbt.url = "/rbt/9.mp3";
		rbt.size = 300;
		RingDatabase.insert(rbt);
		// Queued rows are not finished, so the finished list is null rather than empty.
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
		// downloadedSize comes from the length of the partial file, 40 bytes here, not from the
		// row.
		assertEquals(40, RingDatabase.getLocalRingByRingId(15).downloadedSize);

		// Once ring 15 leaves state 0, the next pick is RBT 9, which has a partial file path of
		// its own.
		RingDatabase.updateState(next.id, 1);
		LocalRing second = RingDatabase.getNextDownload();
		assertEquals(9, second.rbtId);
		assertEquals("/rbt/9.mp3", second.url);
		assertEquals(300, second.totalSize);
		assertNotEquals(next.filePath, second.filePath);

		String saved = FileUtils.SD_ROOT + "/HappyRing/ring/Song.mp3";
		RingDatabase.updateState(next.id, 4);
		// After finishing, getLocalRings reports the saved path instead of the .tmp path.
		RingDatabase.updateSavePath(next.id, saved);
		LocalRingList done = RingDatabase.getLocalRings();
		assertEquals(1, done.size());
		assertEquals(saved, ((LocalRing) done.get(0)).filePath);
		assertEquals(4, RingDatabase.getLocalRingByRingId(15).state);
		assertEquals(second.id, RingDatabase.getLocalRingByRbtId(9).id);
	}

	// My downloads deletes one row; the list is null again once all are gone
	@Test
	public void deleteRingRemovesOnlyThatRow() {
		long first = insertDone(1, "/sdcard/a.mp3");
		insertDone(2, "/sdcard/b.mp3");
		// insertRing returns the new row id, which deleteRing takes as an int.
		RingDatabase.deleteRing((int) first);

		LocalRingList done = RingDatabase.getLocalRings();
		assertEquals(1, done.size());
		assertEquals(2, ((LocalRing) done.get(0)).ringId);
		assertNull(RingDatabase.getLocalRingByRingId(1));

		RingDatabase.deleteRing(((LocalRing) done.get(0)).id);
		assertNull(RingDatabase.getLocalRings());
	}
}
