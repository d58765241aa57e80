/*
 * Tests the colour ring popup opened from the new tab against the Billing class and the test
 * server. setUp opens the main screen on the new tab. openFirstRing waits for a row after the
 * headers, taps its download button and returns the view of the RbtRingDownloadFragment that popup
 * finds among the fragments. Billing.setPaid decides whether orders are refused or paid; tearDown
 * resets it because the setting is static. Results are read from the latest toast, the download
 * table and the requests the server logged.
 */
package com.calranex.ring.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calranex.ring.TestSupport;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.fragments.RbtRingDownloadFragment;
import com.calranex.ring.objects.LocalRing;
import com.cmsc.cmmusic.common.Billing;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.RingServer;
import wtyt.free.mobile.callvioce.R;

/**
 * The colour ring popup of the new tab (a topic of colour rings) against the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourRingTest {
	private RingServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
		TestSupport.loadCategories();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		Billing.setPaid(false);
	}

	// Taps the first colour ring's button; returns the popup's view
	private View openFirstRing() {
		ListView list = ((PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("new").getView()
				.findViewById(R.id.plv_ring)).getRefreshableView();
		// The adapter count includes headers, so with one header the wait needs at least three
		// entries; index headerCount is then the first row after the headers.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.btn_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return popup().getView();
	}

	private RbtRingDownloadFragment popup() {
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof RbtRingDownloadFragment) {
				return (RbtRingDownloadFragment) f;
			}
		}
		return null;
	}

	private void waitForToast(int resId) {
		String text = main.getString(resId);
		// The text is resolved once, and then the latest toast is polled until the order result
		// shows it.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unpaidOrdersFailAndStoreNothing() {
		// set as default: not set yet, so it is bought, which the billing refuses
		openFirstRing().findViewById(R.id.btn_m2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(popup());
		waitForToast(R.string.cmmusic_order_bynet_failed);

		openFirstRing().findViewById(R.id.btn_m1).performClick();
		waitForToast(R.string.cmmusic_order_download_failed);
		// 101 is the RBT id of the first colour ring; the refused call-ring order must leave no
		// row for it.
		assertNull(RingDatabase.getLocalRingByRbtId(101));
	}

	@Test
	public void paidOrdersStoreTheRingAndSetIt() {
		Billing.setPaid(true);
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the services started earlier makes getNextStartedService return the one this
		// order starts.
		shadowOf(app).clearStartedServices();

		// as call ring: stored, queued for download, reported
		openFirstRing().findViewById(R.id.btn_m1).performClick();
		waitForToast(R.string.cmmusic_order_download_success);
		LocalRing ring = RingDatabase.getLocalRingByRbtId(101);
		assertEquals(0, ring.state);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.calranex.ring.services.DownloadService", service.getAction());
		// The report request carries the ring's music id, and waitFor polls the server's request
		// log until it appears.
		TestSupport.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /report/setring?music=600001")));

		// a stored ring's popup offers only the default ring, which is bought, then already set
		View view = openFirstRing();
		assertEquals(View.GONE, view.findViewById(R.id.btn_m1).getVisibility());
		view.findViewById(R.id.btn_m2).performClick();
		waitForToast(R.string.cmmusic_order_bynet_success);
		TestSupport.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /report/callring?music=600001")));
		openFirstRing().findViewById(R.id.btn_m2).performClick();
		waitForToast(R.string.cmmusic_order_bynet_has);
	}
}
