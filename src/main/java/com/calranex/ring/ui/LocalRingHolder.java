/*
 * Binds one locally stored ring into a list row. The constructor sizes the row's views once, and
 * bindData then sets the name, turns the ring's file path into a play URL and shows the playing
 * icon when the shared player is playing this ring. Clicks on the row body and on the set button
 * go to a LocalRingListener, which can read getPosition and getRingUrl back from this holder. The
 * player comes from the application instance, so every holder checks the same player.
 */
package com.calranex.ring.ui;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.StringUtils;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

/**
 * 本地铃音显示控制类
 */
public class LocalRingHolder implements View.OnClickListener {
	// 条目适配尺寸
	private static final float LAYOUT_WIDTH = ViewUtils.scale(620.0F);
    private static final float LAYOUT_HEIGHT = ViewUtils.scale(115.0F);
    private static final float BG_WIDTH = ViewUtils.scale(620.0F);
    private static final float BUTTON_SIZE = ViewUtils.scale(100.0F);
    private static final float BUTTON_MARGIN = ViewUtils.scale(20.0F);
    private static final float NAME_TEXT_SIZE = ViewUtils.scale(30.0F);
    private static final float PLAY_WIDTH = ViewUtils.scale(61.0F);
    private static final float PLAY_HEIGHT = ViewUtils.scale(44.0F);

	// 页面视图
	private View itemView;
	private Context context;

	// 本地铃音事件监听器
	private LocalRingListener listener;

	// 当前操作项行号
	private int position;

	// 播放URL
	private String ringUrl;

	// 铃音名称
	private TextView nameView;
	// 正在播放图标
	private ImageView playIcon;

	// 音乐播放器
	private MusicPlayer player = RingApplication.getInstance().getPlayer();

	/**
	 * 构建方法
	 * @param itemView页面视图
	 */
	public LocalRingHolder(View itemView) {
		// The constructor ends by running initViews, so every view field is set before bindData or
		// onClick can use it.
		this.itemView = itemView;
		this.context = itemView.getContext();

		// 初始化视图
		initViews();
	}

	/**
	 * 更新铃音播放地址
	 */
	private void updateRingUrl(LocalRing localRing) {
		// 铃音播放地址
		ringUrl = StringUtils.toPlayUrl(localRing.filePath);
	}

	/**
	 * 更新铃音播放状态
	 */
	private void updatePlayState(LocalRing localRing) {
		// 隐藏播放图标
		playIcon.setVisibility(View.GONE);
		// The tag is refreshed on each bind with the URL that updateRingUrl computed just before,
		// so bindData must call updateRingUrl first or the tag would still carry the previous
		// ring's URL.
		ViewUtils.setTag(playIcon, "Play", ringUrl);

		// The icon is hidden before this block runs, so if a player call throws RemoteException
		// the row shows as not playing and the error is only logged.
		try {
			// 正在播放，显示播放图标
			SongEntity songEntity = player.getCurrentSong();
			// All three checks must pass for the icon to show: a song that is not playing, no
			// current song, or a different ring all leave it hidden. songEntity is null-checked
			// before isSameRing is called on it.
			if (player.isPlaying() && songEntity != null && songEntity.isSameRing(localRing)) {
				playIcon.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			LogUtils.logError(e);
		}
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		LinearLayout layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
		ViewUtils.setSize(layoutItem, LAYOUT_WIDTH, LAYOUT_HEIGHT);

		// 设置按钮
		Button btnSet = (Button) layoutItem.findViewById(R.id.btn_set);
		ViewUtils.setSize(btnSet, BUTTON_SIZE, BUTTON_SIZE);
		// The holder handles its own clicks, and onClick tells this button apart from the row body
		// by view id.
		btnSet.setOnClickListener(this);

		// 背景
		LinearLayout layoutBg = (LinearLayout) layoutItem.findViewById(R.id.layout_bg);
		ViewUtils.setSize(layoutBg, BG_WIDTH, BUTTON_SIZE);
		ViewUtils.setPadding(layoutBg, BUTTON_MARGIN, 0.0f, BUTTON_MARGIN, 0.0f);
		layoutBg.setOnClickListener(this);

		// 名称
		nameView = (TextView) layoutBg.findViewById(R.id.txt_name);
		ViewUtils.setTextSize(nameView, NAME_TEXT_SIZE);

		// 正在播放图标
		playIcon = (ImageView) layoutBg.findViewById(R.id.img_play);
		ViewUtils.setSize(playIcon, PLAY_WIDTH, PLAY_HEIGHT);
	}

	/**
	 * 数据绑定
	 * 
	 * @param position行号
	 * @param localRing铃音
	 */
	public void bindData(int position, LocalRing localRing) {
		// Stored so the listener can ask getPosition which row was clicked.
		this.position = position;

		// 铃音名称
		nameView.setText(localRing.name);

		// 更新铃音播放地址
		updateRingUrl(localRing);

		// 更新铃音播放状态
		updatePlayState(localRing);
	}

	/**
	 * 设置本地铃音事件监听器
	 * 
	 * @param listener本地铃音事件监听器
	 */
	public void setListener(LocalRingListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取当前操作项行号
	 * @return当前操作项行号
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 获取播放URL
	 * @return播放URL
	 */
	public String getRingUrl() {
		return ringUrl;
	}

	/**
	 * 单击事件处理
	 * @param view单击事件监听对象
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 主体区域
		case R.id.layout_bg:
			// With no listener set, clicks on the row body or the set button do nothing.
			if (listener != null) {
				// 播放
				listener.onPlayRequested(this);
			}
			break;
		// 设置按钮
		case R.id.btn_set:
			if (listener != null) {
				// 设置铃音
				listener.onDetailRequested(this);
			}
			break;
		}
	}
}
