/*
 * Tests the update check that runs when the main screen starts and the one started from the
 * settings page, with the server's reported version changed between steps. At start, an equal
 * version shows nothing and a failed check shows no toast. From settings, a newer version brings a
 * dialog with the release notes and marks the settings label; accepting it downloads the apk under
 * a progress dialog and then opens the package installer. tearDown resets the server's version and
 * the static update flag, so neither carries over into the next test.
 */
package com.calranex.ring.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calranex.ring.TestSupport;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.fragments.SettingFragment;
import com.calranex.ring.util.UpdateChecker;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RingServer;
import wtyt.free.mobile.callvioce.R;

/**
 * The version check: silent at start, from settings the update dialog, the apk and its installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private RingServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		server.setVersion(1, "1.0");
		UpdateChecker.setHasUpdate(false);
	}

	// The server's requests run in order on one thread: once the categories are in again, the
	// requests made before them are answered too
	private void answered() {
		// The cache is cleared before the reload, so a size of 3 is reached only after this new
		// response.
		CategoryCache.categories.clear();
		ClickReporter.refresh();
		TestSupport.waitFor(() -> CategoryCache.categories.size() == 3);
	}

	private void start() {
		// The first barrier drains the requests already made; the second covers the check that the
		// activity starts.
		answered();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answered();
	}

	// Opens settings from the title bar; its view
	private View settings() {
		main.findViewById(R.id.btn_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
		// Settings is the fragment added last.
		Fragment last = fragments.get(fragments.size() - 1);
		assertTrue(last instanceof SettingFragment);
		return last.getView();
	}

	private static String label(View settings) {
		// The label sits inside the check-version row of the settings view.
		return ((TextView) settings.findViewById(R.id.layout_check_ver).findViewById(R.id.txt_label)).getText().toString();
	}

	@Test
	public void newerVersionFromSettingsInstallsTheApk() {
		start();
		// the same version: nothing at start
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		View settings = settings();
		assertFalse(label(settings).contains("New"));

		// From now on the server reports a newer version, named 1.1.
		server.setVersion(2, "1.1");
		settings.findViewById(R.id.layout_check_ver).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Faster lists and new rings.", shadowOf(dialog).getMessage().toString());
		// Settings is opened again, so the label is read after the newer version is known.
		assertTrue(label(settings()).contains("New"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is named after the app name and the new version name, and its length matches the
		// server's file.
		assertEquals(main.getString(R.string.app_name) + "1.1.apk", apk.getName());
		assertEquals(new File("stubs/server/data/files/app.apk").length(), apk.length());
		// the progress went to the end under the dialog, which is gone
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedCheckToastsFromSettingsOnly() {
		// A version of 0 with no name makes the check fail, as the toast from settings shows.
		server.setVersion(0, null);
		start();
		String failed = main.getString(R.string.check_version_failed);
		assertFalse(ShadowToast.showedToast(failed));

		View settings = settings();
		settings.findViewById(R.id.layout_check_ver).performClick();
		// answered serves as a barrier here, so the check's response has been handled before the
		// toast is looked for.
		answered();
		assertTrue(ShadowToast.showedToast(failed));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// without a network the check says so
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check reports the missing connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		settings.findViewById(R.id.layout_check_ver).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.net_not_connection_error)));
	}
}
