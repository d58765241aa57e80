/*
 * Lets the user edit and send a Sina Weibo post about a piece of music, or a general
 * recommendation when the launching intent has no extras. onCreate builds and sizes the views.
 * Every onResume sets the share button label from the SinaAuthProvider session and fills the edit
 * box if it is empty. Pressing share checks the remaining word count shown beside the box, appends
 * a link, and passes the text to ClickReporter.share together with a SinaShareHandler. Activity
 * results are handed to SinaCallbackDispatcher.
 */
package com.calranex.ring.sina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calranex.ring.activities.BaseActivity;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

@SuppressLint("HandlerLeak")
public class SinaShareActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SinaShareActivity";

	private final int requestCode = 98;

	/**
	 * These sizes are converted from dp to pixels once, when the class loads, and are applied to
	 * the views in initViews.
	 */
	private static final float TITLE_BAR_HEIGHT = ViewUtils.dpToPx(88);

	private static final float TITLE_TEXT_SIZE = ViewUtils.dpToPx(40);

	private static final float TITLE_BUTTON_WIDTH = ViewUtils.dpToPx(142);

	private static final float SHARE_BUTTON_TEXT_SIZE = ViewUtils.dpToPx(32);

	private static final float CONTENT_TEXT_SIZE = ViewUtils.dpToPx(32);

	private static final float CONTENT_MARGIN = ViewUtils.dpToPx(15);

	private static final float CONTENT_PADDING = ViewUtils.dpToPx(15);

	private static final float WORD_COUNT_TEXT_SIZE = ViewUtils.dpToPx(24);

	private static final float WORD_COUNT_RIGHT_MARGIN = ViewUtils.dpToPx(24);

	private static final float WORD_COUNT_MARGIN = ViewUtils.dpToPx(24);

	/**
	 * 分享按钮。
	 */
	private Button shareButton;

	/**
	 * 待发送的内容编辑框。
	 */
	EditText contentEdit;

	/**
	 * 剩余字数
	 */
	TextView wordCountView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaCallbackDispatcher.dispatch(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.btn_share:
		// Both the share button and the frame around it start sharing, so a tap anywhere in the
		// right title slot works.
		case R.id.layout_right:
			shareContent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "初始化新浪分享界面");
		this.setContentView(R.layout.activity_sina_share);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshContent();
	}

	/**
	 * The label depends on whether the saved Sina session is still valid, and it is recomputed
	 * each time the activity comes back to the front.
	 */
	private void refreshContent() {
		SinaAuthProvider provider = SinaAuthProvider.getInstance(this);
		boolean sessionValid = provider.isSessionValid();
		if (sessionValid) {
			shareButton.setText(R.string.share_sina_auth);
		} else {
			shareButton.setText(R.string.share_sina_unauth);
		}
		String oldContent = contentEdit.getText().toString();
		// Only an empty box is prefilled, so text the user already typed survives a pause and
		// resume. With extras, the music title is put into the share_sina_music_content format;
		// otherwise the recommendation text is used.
		if (oldContent.length() == 0) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String musicName = extras.getString("title");
				contentEdit.setText(getString(R.string.share_sina_music_content, musicName));
			} else {
				contentEdit.setText(R.string.share_sina_recommend_content);
			}
		} else {
			contentEdit.setText(oldContent);
		}
		// Puts the cursor after the last character so typing continues at the end.
		contentEdit.setSelection(contentEdit.getText().length());
	}

	/**
	 * 初始化界面控件。
	 */
	public void initViews() {
		FrameLayout titleFrame = (FrameLayout) this.findViewById(R.id.layout_title);
		ViewUtils.setSize(titleFrame, 0, TITLE_BAR_HEIGHT);
		ViewUtils.setTextSize((TextView) titleFrame.findViewById(R.id.txt_title), TITLE_TEXT_SIZE);
		ViewUtils
				.setSize((Button) titleFrame.findViewById(R.id.btn_back), TITLE_BUTTON_WIDTH, TITLE_BAR_HEIGHT);
		FrameLayout rightFrame = (FrameLayout) titleFrame.findViewById(R.id.layout_right);
		ViewUtils.setSize(rightFrame, TITLE_BUTTON_WIDTH, TITLE_BAR_HEIGHT);
		shareButton = (Button) rightFrame.findViewById(R.id.btn_share);
		ViewUtils.setTextSize(shareButton, SHARE_BUTTON_TEXT_SIZE);
		contentEdit = (EditText) findViewById(R.id.edt_share_content);
		contentEdit.addTextChangedListener(new ContentWatcher(this));
		ViewUtils.setMargins(contentEdit, CONTENT_MARGIN, CONTENT_MARGIN, CONTENT_MARGIN, CONTENT_MARGIN);
		ViewUtils.setPadding(contentEdit, CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING, CONTENT_PADDING);
		ViewUtils.setTextSize(contentEdit, CONTENT_TEXT_SIZE);
		wordCountView = (TextView) findViewById(R.id.txt_share_words);
		ViewUtils.setMargins(wordCountView, 0, 0, WORD_COUNT_RIGHT_MARGIN, WORD_COUNT_MARGIN);
		ViewUtils.setTextSize(wordCountView, WORD_COUNT_TEXT_SIZE);
	}

	private void shareContent() {
		// 分享内容
		int wordCount = Integer.parseInt(wordCountView.getText().toString());
		// The word count view holds the remaining characters, so a negative value means the text
		// is over the limit, and sharing is refused with a toast.
		if (wordCount < 0) {
			ToastUtils.show(R.string.share_sina_max_words);
			return;
		}
		String content = contentEdit.getText().toString();
		// 附带的音乐链接
		String musicUrl;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int musicId = extras.getInt("music_id", 0);
			// Appends pt=100 and the id to share_sina_music_url. For example, music_id 42 gives
			// that prefix plus pt=100&id=42, and an absent key gives id=0.
			StringBuilder builder = new StringBuilder(getString(R.string.share_sina_music_url));
			builder.append("pt=").append("100").append("&id=").append(musicId);
			musicUrl = builder.toString();
		} else {
			musicUrl = getString(R.string.share_sina_recommend_url);
		}
		// The post text is the edited content, a comma, then the link, for example "Nice
		// song,<link>".
		ClickReporter.share(this, handler, new StringBuilder(content).append(",").append(musicUrl).toString());
	}

	/**
	 * Created with the instance, before onCreate, so it already exists whenever shareContent runs.
	 */
	private Handler handler = new SinaShareHandler(this);
}
