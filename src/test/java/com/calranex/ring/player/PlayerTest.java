/*
 * Drives the hot tab's ring list on the main screen by tapping rows, and checks that the app's
 * player and each row's buffering and playing marks follow along. The first tap on a row buffers
 * and then plays, later taps on the same row pause and resume, and a tap on another row hands
 * playback over. Before the activity is built, the test reloads the categories and waits for all
 * three. It registers media info for both files before any tap.
 */
package com.calranex.ring.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.TestSupport;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.share.ClickReporter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import wtyt.free.mobile.callvioce.R;

/**
 * Playing rings from the rows of a ring list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private ListView list;

	private View row(int position) {
		// Child views exist only for the rows on screen, so the adapter position plus the header
		// count is shifted back by the first visible position; with one header and the first
		// visible position at 0, position 1 is child 2.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private void tap(int position) {
		row(position).findViewById(R.id.layout_bg).performClick();
	}

	private int mark(String tag) {
		// A mark's tag is its kind followed by the file's full URL, so the lookup finds that one
		// row's mark; a tag that isn't found gives null and this call throws.
		return list.findViewWithTag(tag).getVisibility();
	}

	@Test
	public void tapsPlayPauseResumeAndSwitchRings() throws Exception {
		// The tags and the shadow player's media info are keyed by full URLs, built from the port
		// the server listens on.
		String files = "http://127.0.0.1:" + TestSupport.server().port() + "/files/";
		CategoryCache.categories.clear();
		ClickReporter.refresh();
		TestSupport.waitFor(() -> CategoryCache.categories.size() == 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("hot").getView()
				.findViewById(R.id.plv_ring)).getRefreshableView();
		// Waits until the second row's download button is in the list, so both tapped rows are
		// laid out.
		TestSupport.waitFor(() -> list.findViewWithTag("Download2") != null);
		// the streamed files take 100 ms to prepare
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "ring1.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 100));
		// The second row holds ring3.mp3, as the current-song check at the end shows.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "ring3.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 100));
		MusicPlayer player = RingApplication.getInstance().getPlayer();

		// ring 1 buffers, then plays with its row's mark
		tap(0);
		assertEquals(View.VISIBLE, mark("buffer" + files + "ring1.mp3"));
		assertEquals(View.GONE, mark("Play" + files + "ring1.mp3"));
		// Idling 200 ms passes the 100 ms preparation, so the prepared callback runs and the row
		// switches from buffering to playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, mark("buffer" + files + "ring1.mp3"));
		assertEquals(View.VISIBLE, mark("Play" + files + "ring1.mp3"));

		tap(0);
		assertTrue(player.isPaused());
		assertEquals(View.GONE, mark("Play" + files + "ring1.mp3"));
		tap(0);
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, mark("Play" + files + "ring1.mp3"));

		// ring 2 takes over
		tap(1);
		// Ring 1's mark is hidden as soon as the tap is handled, before ring 3 has finished
		// preparing.
		assertEquals(View.GONE, mark("Play" + files + "ring1.mp3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, mark("Play" + files + "ring3.mp3"));
		// The song keeps the relative URL from the list, while the player was given the full URL.
		assertEquals("files/ring3.mp3", player.getCurrentSong().fileUrl);
		assertTrue(player.isPlaying());
	}
}
