/*
 * Checks the main screen under Robolectric against the test server: the splash's migration of an
 * old download database and removal of partial files, the tab buttons and the fragments they show,
 * the order in which back closes pages, and the refresh broadcast. setUp sets the server URL and
 * empties the category cache before each test. openMain loads the categories before building
 * MainActivity, because the tabs take their topics from them. After each click or key, the tests
 * idle the main looper so posted work has run before the asserts.
 */
package com.calranex.ring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calranex.ring.TestSupport;
import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.fragments.AppsFragment;
import com.calranex.ring.fragments.ContactFragment;
import com.calranex.ring.fragments.HotFragment;
import com.calranex.ring.fragments.SettingFragment;
import com.calranex.ring.objects.CategoryItem;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import wtyt.free.mobile.callvioce.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The category cache is a static list, so it is emptied before each test to keep one test's
	 * load from showing in the next.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		CategoryCache.categories.clear();
	}

	private MainActivity openMain() {
		TestSupport.loadCategories();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter because it has header or footer views;
	 * unwrapping gives the fragment's own row adapter, whose count excludes them.
	 */
	private static ListAdapter rows(Fragment fragment) {
		PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(R.id.plv_ring);
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static void back(MainActivity main) {
		// Only the ACTION_DOWN of the back key is sent and counts as one press; idling afterwards
		// lets posted fragment transactions finish.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void splashMigratesOldDownloadsThenOpensMainScreenWithServerTabs() throws Exception {
		// The splash is expected to find this database by name, move its finished rows into the
		// app's database and delete the file.
		File oldDb = RuntimeEnvironment.getApplication().getDatabasePath("aitingmusic.db");
		oldDb.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(oldDb, null);
		db.execSQL("CREATE TABLE ring_download (ring_id INTEGER, name TEXT, artist TEXT, mp3url TEXT, filesize INTEGER, status INTEGER)");
		// This inserts two rows, ring_id 74 with status 4 and ring_id 71 with status 1; only the
		// status-4 row is expected to survive the migration.
		for (int status : new int[] { 4, 1 }) {
			ContentValues row = new ContentValues();
			row.put("ring_id", 70 + status);
			row.put("name", "old" + status);
			row.put("artist", "a");
			row.put("mp3url", "files/ring1.mp3");
			row.put("filesize", 4032);
			row.put("status", status);
			db.insert("ring_download", null, row);
		}
		db.close();
		File temp = new File(FileUtils.TEMP_DIR);
		temp.mkdirs();
		// Files 0 to 2 get .tmp and 3 to 200 get .part, 201 in all, so the asserts can tell that
		// only the .tmp files are removed.
		for (int i = 0; i <= 200; i++) {
			new File(temp, i + (i < 3 ? ".tmp" : ".part")).createNewFile();
		}

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertFalse(oldDb.exists());
		assertFalse(new File(temp, "0.tmp").exists());
		assertTrue(new File(temp, "3.part").exists());
		LocalRing migrated = (LocalRing) RingDatabase.getLocalRingByRingId(74);
		assertEquals(4, migrated.state);
		assertEquals(FileUtils.SD_ROOT + "/HappyRing/ring/old4.mp3", migrated.filePath);
		assertNull(RingDatabase.getLocalRingByRingId(71));

		TestSupport.waitFor(() -> CategoryCache.categories.size() >= 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(logo).getNextStartedActivity();
		// The splash must both start MainActivity and finish itself, so it does not stay below the
		// main screen.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Hot", ((Button) main.findViewById(R.id.btn_hot)).getText().toString());
		assertEquals("New", ((Button) main.findViewById(R.id.btn_new)).getText().toString());
		assertEquals("New Year", ((Button) main.findViewById(R.id.btn_newyear)).getText().toString());
		HotFragment hot = (HotFragment) main.getSupportFragmentManager().findFragmentByTag("hot");
		assertTrue(hot.isVisible());
		TestSupport.waitFor(() -> rows(hot).getCount() > 0);
	}

	@Test
	public void eachTabOpensItsFragmentWithItsTopic() {
		MainActivity main = openMain();
		FragmentManager fm = main.getSupportFragmentManager();
		String[] tags = { "new", "newyear", "hot" };
		int[] buttons = { R.id.btn_new, R.id.btn_newyear, R.id.btn_hot };
		// Each pair holds the topic_id and topic_type expected for the tab at the same index in
		// tags and buttons; the new tab, for example, gets 1002 and 2.
		int[][] topics = { { 1002, 2 }, { 1003, 1 }, { 1001, 1 } };
		for (int i = 0; i < tags.length; i++) {
			main.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment tab = fm.findFragmentByTag(tags[i]);
			assertTrue(tab.isVisible());
			assertEquals(topics[i][0], tab.getArguments().getInt("topic_id"));
			assertEquals(topics[i][1], tab.getArguments().getInt("topic_type"));
			assertFalse(main.findViewById(buttons[i]).isEnabled());
		}
		// Switching tabs hides the earlier fragment instead of removing it, so it can still be
		// found by tag.
		assertTrue(fm.findFragmentByTag("new").isHidden());
		main.findViewById(R.id.btn_recommend_app).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentByTag("recommend_app") instanceof AppsFragment);
		assertTrue(fm.findFragmentByTag("hot").isHidden());

		// a new load whose hot topic changed: the hot tab is built again, the new tab stays
		CategoryItem changed = new CategoryItem();
		changed.id = 1004;
		CategoryCache.categories.set(0, changed);
		main.findViewById(R.id.btn_hot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1004, fm.findFragmentByTag("hot").getArguments().getInt("topic_id"));
		assertTrue(fm.findFragmentByTag("hot").isVisible());
		assertEquals(1002, fm.findFragmentByTag("new").getArguments().getInt("topic_id"));
	}

	@Test
	public void backClosesInnermostPageFirstThenAsksToExit() {
		MainActivity main = openMain();
		FragmentManager fm = main.getSupportFragmentManager();
		HotFragment hot = (HotFragment) fm.findFragmentByTag("hot");
		TestSupport.waitFor(() -> rows(hot).getCount() > 0);
		// Clicking a row's download button opens a sub-page inside the hot fragment; the first
		// back press must close only that.
		rows(hot).getView(0, null, null).findViewById(R.id.btn_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hot.isSubFragmentShown());
		back(main);
		assertFalse(hot.isSubFragmentShown());

		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Setting and then contact stack two pages; each back press closes one, innermost first,
		// and the hot tab is visible again after the second.
		main.findViewById(R.id.layout_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(findShown(fm, ContactFragment.class));
		back(main);
		assertTrue(findShown(fm, SettingFragment.class));
		assertFalse(findShown(fm, ContactFragment.class));
		back(main);
		assertFalse(findShown(fm, SettingFragment.class));
		assertTrue(hot.isVisible());

		back(main);
		// With no page left to close, back shows an exit dialog; the negative button keeps the
		// activity, and the positive one finishes it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		back(main);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	private static boolean findShown(FragmentManager fm, Class<?> type) {
		// isVisible needs the fragment added, not hidden and its view attached, so a hidden
		// fragment still held by the manager counts as not shown.
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void refreshBroadcastReachesTheShownListOnly() {
		MainActivity main = openMain();
		FragmentManager fm = main.getSupportFragmentManager();
		main.findViewById(R.id.btn_new).performClick();
		// Clicking new and then hot creates both fragments, leaving new hidden and hot shown
		// before the observers are registered.
		main.findViewById(R.id.btn_hot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final int[] changes = new int[2];
		rows(fm.findFragmentByTag("hot")).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		rows(fm.findFragmentByTag("new")).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[1]++;
			}
		});
		// Only the shown hot list may notify its adapter observers; the hidden new list must stay
		// at zero changes.
		main.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(changes[0] > 0);
		assertEquals(0, changes[1]);
	}
}
