/*
 * Shows a share menu with three items (WeChat chat, WeChat timeline and Sina Weibo) and also
 * receives WeChat callbacks. onCreate lays out the views, creates and registers wxApi, then passes
 * the launching intent to wxApi.handleIntent, which calls onReq or onResp on this activity. When
 * the intent carries extras, the WeChat items share a music message built from music_id,
 * music_url, title and description; otherwise they share a webpage built from string resources.
 * The Sina item opens SinaShareActivity with the same extras. The activity closes after a
 * successful send, after a WeChat response, and after opening the Sina screen.
 */
package com.calranex.ring.wxapi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.activities.BaseActivity;
import com.calranex.ring.sina.SinaShareActivity;
import com.calranex.ring.util.ActivityNavigator;
import com.calranex.ring.util.TransactionIds;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.UrlUtils;
import com.calranex.ring.util.ViewUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j;

import wtyt.free.mobile.callvioce.R;

/**
 * @description: 微信入口页面
 */
public class WXEntryActivity extends BaseActivity implements
		View.OnClickListener, IWXAPIEventHandler {

	/**
	 * 微信API对象
	 */
	private IWXAPI wxApi;

	/**
	 * 界面控件大小、距离等常量。
	 */
	private static final float TOP_IMAGE_HEIGHT = ViewUtils.dpToPx(34);

	private static final float INFO_HEIGHT = ViewUtils.dpToPx(196);

	private static final float ITEM_MARGIN = ViewUtils.dpToPx(19);

	private static final float ICON_SIZE = ViewUtils.dpToPx(86);

	private static final float ITEM_TOP_MARGIN = ViewUtils.dpToPx(12);

	private static final float ITEM_TEXT_SIZE = ViewUtils.dpToPx(24);

	/**
	 * 初始化分享项
	 */
	private void setupShareItem(int layoutId, int iconId, int textId) {

		LinearLayout shareItem = (LinearLayout) findViewById(layoutId);
		// Each item gets equal side margins and this activity as its click listener, so onClick
		// tells the items apart by layout id.
		ViewUtils.setMargins(shareItem, ITEM_MARGIN, 0, ITEM_MARGIN, 0);
		shareItem.setOnClickListener(this);

		ImageView itemIcon = (ImageView) shareItem.findViewById(iconId);
		ViewUtils.setSize(itemIcon, ICON_SIZE, ICON_SIZE);

		TextView itemText = (TextView) shareItem.findViewById(textId);
		ViewUtils.setMargins(itemText, 0, ITEM_TOP_MARGIN, 0, 0);
		ViewUtils.setTextSize(itemText, ITEM_TEXT_SIZE);
	}

	/**
	 * 通过链接分享
	 * 
	 * @return 是否成功分享
	 */
	private boolean shareWebpage(int scene) {

		// The webpage share ignores extras and takes its link, title and description from string
		// resources.
		String webpageUrl = getString(R.string.weixin_share_url);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		String title = getString(R.string.weixin_share_title);
		String content = getString(R.string.weixin_share_description);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		// 生成缩略图对象
		Resources rs = getResources();
		// The app icon is turned into bytes by UrlUtils.bitmapToBytes and sent as the thumbnail.
		BitmapDrawable drawable = (BitmapDrawable) rs.getDrawable(R.drawable.icon);
		Bitmap thumb = drawable.getBitmap();
		byte[] bytes = UrlUtils.bitmapToBytes(thumb, false);
		msg.thumbData = bytes;

		// a_3 gets a fresh TransactionIds value, b the message, and c the scene passed in: 0 from
		// shareToWeixin or 1 from shareToFriends. The return value of sendReq becomes this
		// method's result.
		j req = new j();
		req.a_3 = String.valueOf(TransactionIds.generate());
		req.b = msg;
		req.c = scene;

		return wxApi.sendReq(req);
	}

	/**
	 * 分享音乐
	 */
	private boolean shareMusic(int scene, Bundle bundle) {

		int musicId = bundle.getInt("music_id", 0);
		// Builds the same link as SinaShareActivity: share_sina_music_url plus
		// pt=100&id=<music_id>, with id=0 when the key is absent.
		StringBuilder builder = new StringBuilder(getString(R.string.share_sina_music_url));
		builder.append("pt=").append("100").append("&id=").append(musicId);
		String musicUrl = builder.toString();
		// Bundle.getString returns null for absent keys, so music_url, title and description may
		// be null here.
		String musicLowBandUrl = bundle.getString("music_url");
		// 初始化一个WXMusicObject，填写url
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicLowBandUrl;

		String title = bundle.getString("title");
		String content = bundle.getString("description");

		// 用WXMusicObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(music);
		msg.title = title;
		msg.description = content;

		// 生成缩略图对象
		Resources rs = getResources();
		BitmapDrawable drawable = (BitmapDrawable) rs.getDrawable(R.drawable.icon);
		Bitmap thumb = drawable.getBitmap();
		byte[] bytes = UrlUtils.bitmapToBytes(thumb, false);
		msg.thumbData = bytes;

		j req = new j();
		req.a_3 = String.valueOf(TransactionIds.generate());
		req.b = msg;
		req.c = scene;

		return wxApi.sendReq(req);
	}

	/**
	 * 注册微信
	 */
	private void registerWxApi() {
		// Must run before handleIntent in onCreate and before any WeChat share click, since both
		// WeChat share paths and handleIntent use wxApi.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	/**
	 * 分享给朋友
	 */
	private void shareToWeixin() {
		// When wxApi.a() is false, only the install_weixin toast is shown. The activity also stays
		// open when sendReq returns false.
		if (wxApi.a()) {
			Bundle bundle = this.getIntent().getExtras();
			boolean success;
			if (bundle != null) {
				success = shareMusic(0, bundle);
			} else {
				success = shareWebpage(0);
			}
			if (success) {
				onBackPressed();
			}
		} else {
			ToastUtils.show(R.string.install_weixin);
		}
	}

	/**
	 * 分享到朋友圈
	 */
	private void shareToFriends() {
		if (wxApi.a()) {
			// 朋友圈分享所需的最低微信版本
			if (wxApi.getWXAppSupportAPI() >= 553779201) {
				Bundle bundle = this.getIntent().getExtras();
				boolean success;
				if (bundle != null) {
					success = shareMusic(1, bundle);
				} else {
					// 想分享的内容
					success = shareWebpage(1);
				}
				if (success) {
					onBackPressed();
				}
			} else {
				ToastUtils.show(R.string.weixin_friend_version_does_not_support);
			}
		} else {
			ToastUtils.show(R.string.install_weixin);
		}
	}

	/**
	 * 打开新浪分享页面
	 */
	private void openSinaShare() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Extras are forwarded so the Sina screen sees the same title and music_id and builds
			// matching text and link.
			ActivityNavigator.start(this, SinaShareActivity.class, bundle);
		} else {
			ActivityNavigator.start(this, SinaShareActivity.class);
		}
		this.onBackPressed();
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {

		// 顶部图片
		ImageView imgTop = (ImageView) findViewById(R.id.img_top);
		ViewUtils.setSize(imgTop, 0, TOP_IMAGE_HEIGHT);

		// 分享项
		LinearLayout shareLayout = (LinearLayout) findViewById(R.id.layout_info);
		ViewUtils.setSize(shareLayout, 0, INFO_HEIGHT);
		// Clicks on layout_info reach onClick but match no case, so they do nothing.
		shareLayout.setOnClickListener(this);

		setupShareItem(R.id.layout_weixin, R.id.img_weixin, R.id.txt_weixin);
		setupShareItem(R.id.layout_weixin_friend, R.id.img_weixin_friend, R.id.txt_weixin_friend);
		setupShareItem(R.id.layout_sina, R.id.img_sina, R.id.txt_sina);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only types 3 and 4 show a toast; all other request types are ignored.
		switch (req.getType()) {
		case 3:
			// 获取微信发来的消息
			ToastUtils.show("微信获取信息");
			break;
		case 4:
			// 显示微信发来的消息
			ToastUtils.show("微信显示信息");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取微信发来的消息结果
	 */
	@Override
	public void onResp(BaseResp resp) {

		// 发送到微信成功
		int result = R.string.weixin_share_error_ok;
		// The result starts as the success message, so errCode 0 keeps it, and any code not listed
		// falls to weixin_share_error_other. Whatever the code, the message is shown long and the
		// activity closes.
		switch (resp.errCode) {
		case 0:
			break;
		case -4:
			result = R.string.weixin_share_error_auth_denied;
			break;
		case -1:
			result = R.string.weixin_share_error_comm;
			break;
		case -5:
			result = R.string.weixin_share_error_unsupport;
			break;
		case -2:
			result = R.string.weixin_share_error_user_cancel;
			break;
		case -3:
			result = R.string.weixin_share_error_sent_failed;
			break;
		default:
			result = R.string.weixin_share_error_other;
			break;
		}

		ToastUtils.showLong(result);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on layout_wx closes the menu without sharing.
		case R.id.layout_wx:
			onBackPressed();
			break;
		case R.id.layout_weixin:
			// 分享微信消息给朋友
			shareToWeixin();
			break;
		case R.id.layout_weixin_friend:
			// 分享微信消息到朋友圈
			shareToFriends();
			break;
		case R.id.layout_sina:
			// 分享新浪微博消息
			openSinaShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx);
		initViews();
		registerWxApi();
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.onBackPressed();
			processed = true;
			break;
		}
		// Back is consumed after closing the activity; other keys fall through to the default
		// handling.
		return processed ? processed : super.onKeyDown(keyCode, event);
	}
}
