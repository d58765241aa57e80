/*
 * Tests the share page's WeChat items, with WeChat either installed or missing in the shadow
 * package manager. open builds the page from an intent, null for a fresh page, and tap idles after
 * clicking, so toasts and started activities can be checked right away. A share leaves as an
 * activity intent to the WeChat package with scene, link, title and thumbnail extras, and WeChat
 * answers by starting the page again with wx_err_code.
 */
package com.calranex.ring.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wtyt.free.mobile.callvioce.R;

/**
 * The share page's WeChat items, with WeChat as the other app on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class WXShareTest {

	private static void installWeChat(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = versionCode;
		// Installs WeChat with the given version code; the moments item refuses 553779200 and
		// accepts 553779201 in the tests below.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static WXEntryActivity open(Intent intent) {
		WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static void tap(WXEntryActivity page, int id) {
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutWeChatTheInstallToastShows() {
		WXEntryActivity page = open(null);
		tap(page, R.id.layout_weixin);
		assertEquals(page.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
		// Without WeChat, no activity is started and the page stays open.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}

	@Test
	public void weChatGetsTheShareAndItsAnswerShows() {
		installWeChat(553779201);
		WXEntryActivity page = open(null);
		tap(page, R.id.layout_weixin_friend);
		Intent request = shadowOf(page).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		// The moments item sends scene 1; the friend item sends scene 0, as the last test shows.
		assertEquals(1, request.getIntExtra("wx_scene", -1));
		assertEquals(page.getString(R.string.weixin_share_url), request.getStringExtra("wx_webpage_url"));
		assertEquals(page.getString(R.string.weixin_share_title), request.getStringExtra("wx_title"));
		assertTrue(request.getByteArrayExtra("wx_thumb").length > 0);
		// The page closes once the request is sent.
		assertTrue(page.isFinishing());

		// WeChat answers by starting the page again
		WXEntryActivity answer = open(new Intent().putExtra("wx_err_code", -2));
		// An error code of -2 shows the user-cancel toast and closes the page.
		assertEquals(answer.getString(R.string.weixin_share_error_user_cancel), ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());

		// a second share in the same run gets the icon again
		WXEntryActivity again = open(null);
		tap(again, R.id.layout_weixin);
		assertTrue(shadowOf(again).getNextStartedActivity().getByteArrayExtra("wx_thumb").length > 0);
		// the thumbnail comes from the icon that the resources share, which must stay usable
		assertFalse(((BitmapDrawable) again.getResources().getDrawable(R.drawable.icon)).getBitmap().isRecycled());
	}

	@Test
	public void anOldWeChatCannotShareToMoments() {
		// One version code lower than the accepted one.
		installWeChat(553779200);
		WXEntryActivity page = open(null);
		tap(page, R.id.layout_weixin_friend);
		assertEquals(page.getString(R.string.weixin_friend_version_does_not_support), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// a friend needs no version
		tap(page, R.id.layout_weixin);
		// The friend share still goes out to scene 0 on the old version.
		assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("wx_scene", -1));
	}
}
