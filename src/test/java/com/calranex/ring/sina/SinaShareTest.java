/*
 * Tests the Sina share page's word counter and its share button against the test server. The
 * counter shows 140 minus the text length and goes negative past the limit. A text over the limit
 * is refused with a toast, posts nothing and leaves the page open. A short text signs in, posts
 * the status with the recommend link appended, and closes the page.
 */
package com.calranex.ring.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calranex.ring.TestSupport;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.RingServer;
import wtyt.free.mobile.callvioce.R;

/**
 * The Sina share page: words left, the limit, and a share through the Weibo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {
	private RingServer server;
	private SinaShareActivity page;
	private EditText content;

	@Before
	public void setUp() {
		server = TestSupport.server();
		page = Robolectric.buildActivity(SinaShareActivity.class).setup().get();
		content = (EditText) page.findViewById(R.id.edt_share_content);
	}

	private int posts() {
		// Counts status-update request lines, matched by method and path up to the following
		// space.
		return (int) server.requests().stream().filter(r -> r.startsWith("POST /weibo/statuses/update ")).count();
	}

	@Test
	public void wordsLeftAreCountedAndALongTextIsRefused() {
		TextView words = (TextView) page.findViewById(R.id.txt_share_words);
		assertEquals(page.getString(R.string.share_sina_recommend_content), content.getText().toString());
		// With the preset text, the counter starts at 140 minus its length.
		assertEquals(String.valueOf(140 - content.length()), words.getText().toString());

		// Builds 141 'a' characters by replacing the NULs of a new char array; one over the limit
		// shows -1.
		content.setText(new String(new char[141]).replace('\0', 'a'));
		assertEquals("-1", words.getText().toString());
		int before = posts();
		page.findViewById(R.id.btn_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page.getString(R.string.share_sina_max_words), ShadowToast.getTextOfLatestToast());
		// The refused share leaves the count of posts unchanged.
		assertEquals(before, posts());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aShareSignsInPostsAndCloses() throws Exception {
		// Before sign-in, the button shows the unauthorised label.
		assertEquals(page.getString(R.string.share_sina_unauth), ((Button) page.findViewById(R.id.btn_share)).getText());
		content.setText("Nice");
		page.findViewById(R.id.btn_share).performClick();
		TestSupport.waitFor(() -> page.isFinishing());

		// The posted status is the text, a comma and the recommend link, form-encoded in UTF-8,
		// and the post also carries a pic part.
		String status = "status=" + URLEncoder.encode("Nice," + page.getString(R.string.share_sina_recommend_url), "UTF-8");
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /weibo/statuses/update ")
				&& r.contains(status) && r.contains("&pic=")));
		assertEquals(page.getString(R.string.share_sina_success), ShadowToast.getTextOfLatestToast());
		assertTrue(SinaAuthProvider.getInstance(page).isSessionValid());
	}
}
