/*
 * Checks the paged lists of the main screen against the test server: the hot and new tabs, the
 * topics list with a topic's detail page, and the apps tab. A page holds 20 rows, and a pull up
 * loads the next one. On the last page the list's mode drops from BOTH to PULL_FROM_START, so no
 * further pull up is offered, and a pull down reloads page 1 in place. The refresh listener is
 * read from the pull-to-refresh view by reflection and called directly. Loads finish
 * asynchronously, so row counts are polled with waitFor.
 */
package com.calranex.ring.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.ring.TestSupport;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.fragments.TopicDetailFragment;
import com.calranex.ring.fragments.TopicListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.RingServer;
import wtyt.free.mobile.callvioce.R;

/**
 * The lists of the main screen, filled from the stand-in server through the fragments' own code.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {
	private RingServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loadCategories();
		// Built after the categories are loaded, since the tab labels come from them.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// The ListView wraps its adapter with the header and footer views, so these are subtracted
		// to count data rows; no adapter yet counts as 0.
		return view.getAdapter() == null ? 0
				: view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView list) {
		// The library keeps the listener in a private field, so it is read by name.
		return ReflectionHelpers.getField(list, "mOnRefreshListener2");
	}

	private PullToRefreshListView list(String tag, int id) {
		return (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		// Idling first commits pending fragment transactions, so a fragment just shown is found.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type + " not shown");
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// Pulls up for the next page, which is the last; a pull down then loads page 1 in place of the
	// rows, after which pulling up appends page 2 again
	private void pullUpToLast(PullToRefreshListView list, int all) {
		// Round 0 only pages up; round 1 first reloads, to show that the reload brings back mode
		// BOTH and page 2 can be appended again.
		for (int round = 0; round < 2; round++) {
			if (round > 0) {
				listener(list).onPullDownToRefresh(list);
				// The reload replaces the rows, e.g. 22 rows become 20.
				TestSupport.waitFor(() -> rows(list) == 20);
			}
			assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
			listener(list).onPullUpToRefresh(list);
			TestSupport.waitFor(() -> rows(list) == all);
			assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		}
	}

	@Test
	public void tabsPageTheirTopicsAndReportPlays() {
		assertEquals("Hot", text(main.getWindow().getDecorView(), R.id.btn_hot));
		assertEquals("New", text(main.getWindow().getDecorView(), R.id.btn_new));
		assertEquals("New Year", text(main.getWindow().getDecorView(), R.id.btn_newyear));

		PullToRefreshListView hot = list("hot", R.id.plv_ring);
		TestSupport.waitFor(() -> rows(hot) == 20);
		// The hot tab has 22 rings: a full page of 20 and a last page of 2.
		pullUpToLast(hot, 22);

		// a tap on the first ring plays it and reports the play
		String url = "http://127.0.0.1:" + server.port() + "/files/ring1.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView view = hot.getRefreshableView();
		// A null convert view makes the adapter build a fresh row for the first data position,
		// whatever is laid out on screen.
		View row = view.getAdapter().getView(view.getHeaderViewsCount(), null, view);
		assertEquals("Ring 1", text(row, R.id.txt_name));
		row.findViewById(R.id.layout_bg).performClick();
		TestSupport.waitFor(() -> server.requests().contains("GET /report/play?ring=1&topic=1001&type=1"));

		// the new tab is a topic of colour rings
		main.findViewById(R.id.btn_new).performClick();
		// The tab switch is a fragment transaction, which the idle commits.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView rbt = list("new", R.id.plv_ring);
		TestSupport.waitFor(() -> rows(rbt) == 20);
		pullUpToLast(rbt, 22);
	}

	@Test
	public void myRingsTopicOpensItsDetail() {
		main.findViewById(R.id.btn_my_rings).performClick();
		PullToRefreshListView topics = (PullToRefreshListView) fragment(TopicListFragment.class).getView()
				.findViewById(R.id.plv_topic);
		TestSupport.waitFor(() -> rows(topics) == 3);
		// a single page: no paging up, nor after a reload
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, topics.getMode());
		listener(topics).onPullDownToRefresh(topics);
		TestSupport.waitFor(() -> PullToRefreshBase.Mode.PULL_FROM_START == topics.getMode());

		ListView view = topics.getRefreshableView();
		// Positions in an item click include the headers, so the first topic is at the header
		// count.
		view.performItemClick(null, view.getHeaderViewsCount(), 0);
		View detail = fragment(TopicDetailFragment.class).getView();
		assertEquals("Hot rings", text(detail, R.id.txt_name));
		assertEquals("The most played rings this week", text(detail, R.id.txt_summary));
		ImageView cover = (ImageView) detail.findViewById(R.id.img_cover);
		// The cover is loaded asynchronously, so the test waits for a bitmap that is 64 pixels
		// wide.
		TestSupport.waitFor(() -> {
			Drawable d = cover.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
		});
		PullToRefreshListView rings = (PullToRefreshListView) detail.findViewById(R.id.plv_ring);
		TestSupport.waitFor(() -> rows(rings) == 20);
		pullUpToLast(rings, 22);
	}

	@Test
	public void appsTabPagesAndOpensAnAppsPage() {
		main.findViewById(R.id.btn_recommend_app).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView apps = list("recommend_app", R.id.plv_app);
		TestSupport.waitFor(() -> rows(apps) == 20);
		pullUpToLast(apps, 25);

		ListView view = apps.getRefreshableView();
		// Clicks the 22nd app, whose download link carries app=22 and is opened with a view
		// intent.
		view.performItemClick(null, view.getHeaderViewsCount() + 21, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:" + server.port() + "/files/app.apk?app=22", intent.getDataString());
	}
}
