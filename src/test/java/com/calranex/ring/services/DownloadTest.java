/*
 * Runs a ring purchase end to end: the SMS buy from a hot-tab row, the queue row in RingDatabase,
 * DownloadService draining the queue from the test server, and the My downloads page that plays,
 * sets and deletes finished files. Tests either go through the UI with start and buy, or write the
 * database directly with queue or insertRing, and then run the service themselves. buy works only
 * after start has filled main and list and after smsService has put a binder in place. After each
 * click the main looper is idled, so posted UI work and dialogs show up before the checks.
 */
package com.calranex.ring.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.internal.telephony.ISms;
import com.calranex.ring.RingApplication;
import com.calranex.ring.TestSupport;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.stubs.MediaStoreProvider;
import com.calranex.ring.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.RingServer;
import wtyt.free.mobile.callvioce.R;

/**
 * Buying a ring by SMS, the download queue, and My downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private RingServer server;
	private MainActivity main;
	/**
	 * Set by start; tests that never call it leave main and list null.
	 */
	private ListView list;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loadCategories();
	}

	// The main screen with the hot tab's rows laid out
	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("hot").getView()
				.findViewById(R.id.plv_ring)).getRefreshableView();
		// The download buttons are tagged "Download" plus the ring id, so this waits until ring
		// 2's row is laid out.
		TestSupport.waitFor(() -> list.findViewWithTag("Download2") != null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] serverFile(String name) throws Exception {
		// Reads the same file the server sends, relative to the working directory, so downloads
		// can be compared byte for byte.
		return Files.readAllBytes(Paths.get("stubs/server/data/files", name));
	}

	// Queues a ring's file as the SMS result does
	private static LocalRing queue(int id, String url, int size) {
		Ring ring = new Ring();
		ring.id = id;
		ring.name = "Ring " + id;
		RingFile file = new RingFile();
		file.url = url;
		file.size = size;
		ring.files = new ArrayList<>(Arrays.asList(file));
		// Reads the row back so the caller gets the id and filePath that the database code set.
		RingDatabase.insertRing(ring, url);
		return RingDatabase.getLocalRingByRingId(id);
	}

	// The system starting the service; returns when the queue is drained
	private static void runService() {
		// Starts the service as the system would, with no intent flags and start id 1, then polls
		// its running flag; waitFor returns only once the service has cleared that flag.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
		TestSupport.waitFor(() -> !service.running);
	}

	// The device's SMS service, which SmsManager asks for before it sends
	private static void smsService() {
		Binder binder = new Binder();
		// The proxy answers asBinder with one Binder, so the service manager can hand the
		// interface out; every other call returns the default for its return type, which lets a
		// send go through while the shadow SmsManager records its parameters.
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: ReflectionHelpers.defaultValueForType(method.getReturnType().getName()));
		// Registered under "isms", the name the SMS service is looked up by.
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	// Taps ring 1's download button and M2, and answers the SMS with the device's result
	private void buy(int result) throws Exception {
		list.findViewWithTag("Download1").performClick();
		// Idling lets the purchase options with the M2 button appear before the button is looked
		// up.
		idle();
		main.findViewById(R.id.btn_m2).performClick();
		// Fires the sent PendingIntent with the given result code, as the device would after
		// sending; the idle that follows delivers it to the app.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(main, result, null);
		idle();
	}

	@Test
	public void smsResultQueuesTheRingAndTheServiceDownloadsIt() throws Exception {
		start();
		smsService();
		buy(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(main.getString(R.string.send_sms_failed), ShadowToast.getTextOfLatestToast());
		// A failed send shows the toast and queues nothing.
		assertNull(RingDatabase.getLocalRingByRingId(1));

		// Clears the services recorded so far, so the next started service is the one from the
		// successful buy.
		shadowOf(main.getApplication()).clearStartedServices();
		buy(Activity.RESULT_OK);
		byte[] file = serverFile("ring1.mp3");
		LocalRing ring = RingDatabase.getLocalRingByRingId(1);
		assertEquals(0, ring.state);
		assertEquals("files/ring1.mp3", ring.url);
		// The queued row keeps the relative URL and the server file's length as its total size;
		// e.g. a 5000-byte file gives a totalSize of 5000.
		assertEquals(file.length, ring.totalSize);
		Intent start = shadowOf(main.getApplication()).getNextStartedService();
		// The service is started by its action string; the reset at the end of the failure test
		// starts it by component instead.
		assertEquals("com.calranex.ring.services.DownloadService", start.getAction());
		// The order is reported in the background, so the test waits for the request to reach the
		// server.
		TestSupport.waitFor(() -> server.requests().contains("GET /report/order?ring=1&topic=1001&type=1"));

		runService();
		idle();
		ring = RingDatabase.getLocalRingByRingId(1);
		assertEquals(4, ring.state);
		// The finished file is named after the ring's name under HappyRing/ring on the SD root.
		assertEquals(FileUtils.SD_ROOT + "/HappyRing/ring/Ring 1.mp3", ring.filePath);
		assertArrayEquals(file, Files.readAllBytes(Paths.get(ring.filePath)));
		// the row shows the finished download
		SeekBar progress = (SeekBar) list.findViewWithTag("Progress1");
		assertEquals(file.length, progress.getMax());
		assertEquals(file.length, progress.getProgress());
		assertFalse(list.findViewWithTag("Download1").isEnabled());
		assertEquals(R.drawable.btn_downloaded_normal,
				shadowOf(list.findViewWithTag("Download1").getBackground()).getCreatedFromResId());
	}

	@Test
	public void aDownloadCutShortResumesFromItsPartialFile() throws Exception {
		byte[] file = serverFile("ring2.mp3");
		LocalRing ring = queue(3, "files/ring2.mp3", file.length);
		// the app ended while the first part was saved
		RingDatabase.updateState(ring.id, 1);
		Files.write(Paths.get(ring.filePath), Arrays.copyOf(file, 3000));
		RingDatabase.prepare();

		runService();
		assertEquals(4, RingDatabase.getLocalRingByRingId(3).state);
		assertArrayEquals(file, Files.readAllBytes(Paths.get(RingDatabase.getLocalRingByRingId(3).filePath)));
		// The completed file is read from the row's current filePath while the first path no
		// longer exists, so the finished file does not stay at the path the partial was written
		// to.
		assertFalse(new File(ring.filePath).exists());
	}

	@Test
	public void aFailedDownloadIsMarkedAndResetFromTheList() {
		// the server's file is shorter than the length the ring was stored with
		LocalRing ring = queue(2, "files/ring3.mp3", 9999);
		// The activity is started before the service runs, so the list shows the failed row.
		start();
		runService();
		idle();
		assertEquals(3, RingDatabase.getLocalRingByRingId(2).state);
		assertFalse(new File(ring.filePath).exists());
		// The same Download2 button now resets the ring: it is enabled and uses the reset
		// selector.
		View reset = list.findViewWithTag("Download2");
		assertTrue(reset.isEnabled());
		assertEquals(R.drawable.selector_btn_reset, shadowOf(reset.getBackground()).getCreatedFromResId());

		shadowOf(main.getApplication()).clearStartedServices();
		reset.performClick();
		// The reset toast names the ring, the row's state goes back to 0, and the service is
		// started again by its class name.
		assertEquals(main.getString(R.string.reset_msg, "Ring 2"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, RingDatabase.getLocalRingByRingId(2).state);
		assertEquals(DownloadService.class.getName(),
				shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void myDownloadsPlaysFromTheFileSetsTheCallRingAndDeletes() throws Exception {
		String path = FileUtils.createFile(FileUtils.SD_ROOT + "/HappyRing/ring", "Ring 5", ".mp3");
		Files.write(Paths.get(path), serverFile("ring3.mp3"));
		ContentValues values = new ContentValues();
		values.put("ring_id", 5);
		values.put("name", "Ring 5");
		values.put("file_uri", path);
		values.put("download_state", 4);
		// Inserts a finished row that points at the file written above, without running a
		// download.
		RingDatabase.insertRing(values);
		// the device's media store and player
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));

		start();
		main.findViewById(R.id.btn_setting).performClick();
		idle();
		main.findViewById(R.id.layout_my_download).performClick();
		idle();
		ListView rings = (ListView) main.findViewById(R.id.lst_ring);
		// My downloads loads its rows asynchronously, so the test waits for the single row.
		TestSupport.waitFor(() -> rings.getChildCount() == 1);
		View row = rings.getChildAt(0);
		row.findViewById(R.id.layout_bg).performClick();
		idle();
		MusicPlayer player = RingApplication.getInstance().getPlayer();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_play).getVisibility());

		row.findViewById(R.id.btn_set).performClick();
		idle();
		main.findViewById(R.id.layout_call).performClick();
		idle();
		assertEquals(main.getString(R.string.set_ring_success), ShadowToast.getTextOfLatestToast());
		// Follows the default ringtone URI to its media row, which must point at the file and be
		// flagged as a ringtone.
		Cursor set = main.getContentResolver().query(
				RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE), null, null, null, null);
		assertTrue(set.moveToNext());
		assertEquals(path, set.getString(set.getColumnIndexOrThrow("_data")));
		assertEquals(1, set.getInt(set.getColumnIndexOrThrow("is_ringtone")));

		main.findViewById(R.id.layout_del).performClick();
		// Confirming the delete empties the database, removes the file, stops the player and shows
		// the empty image.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// getLocalRings returns null, not an empty list, once no rows are left.
		assertNull(RingDatabase.getLocalRings());
		assertFalse(new File(path).exists());
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_none).getVisibility());
	}

	@Test
	public void myDownloadsShowsRingsThatArriveAfterAnEmptyFirstLoad() {
		start();
		main.findViewById(R.id.btn_setting).performClick();
		idle();
		main.findViewById(R.id.layout_my_download).performClick();
		idle();
		// The first load finds no rings, so only the empty image shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_none).getVisibility());

		ContentValues values = new ContentValues();
		values.put("ring_id", 6);
		values.put("name", "Ring 6");
		values.put("download_state", 4);
		RingDatabase.insertRing(values);
		// The row is inserted after the page loaded; the refresh broadcast makes the page reload,
		// so the row appears and the empty image is hidden.
		main.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
		ListView rings = (ListView) main.findViewById(R.id.lst_ring);
		TestSupport.waitFor(() -> rings.getChildCount() == 1);
		assertEquals(View.GONE, main.findViewById(R.id.img_none).getVisibility());
	}
}
