/*
 * Binds one RBT ring into a list row that has a download count, a download progress bar, a
 * download button and icons for playing and buffering. bindData looks up a local record by the
 * ring's RBT id and chooses whether to play the local file or the remote URL. It then resets and
 * fills the progress bar, and finally compares the shared player's current song with both the
 * local record and the remote URL. The later steps read the localRing and playUrl fields that the
 * first step sets, so the order matters. Clicks go to an RbtActionListener, which can read the
 * position, local record and play URL back from the holder.
 */
package com.calranex.ring.ui;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.StringUtils;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

/**
 * RBT铃音显示控制类
 */
public class RbtRingHolder implements View.OnClickListener {
	// 条目适配尺寸
	private static final float LAYOUT_WIDTH = ViewUtils.scale(620.0F);
    private static final float LAYOUT_HEIGHT = ViewUtils.scale(115.0F);
    private static final float BG_WIDTH = ViewUtils.scale(620.0F);
    private static final float BUTTON_SIZE = ViewUtils.scale(100.0F);
    private static final float BUTTON_MARGIN = ViewUtils.scale(20.0F);
    private static final float NAME_TEXT_SIZE = ViewUtils.scale(30.0F);
    private static final float COUNT_TEXT_SIZE = ViewUtils.scale(20.0F);
    private static final float PLAY_WIDTH = ViewUtils.scale(61.0F);
    private static final float PLAY_HEIGHT = ViewUtils.scale(44.0F);
    private static final float LOADING_SIZE = ViewUtils.scale(44.0F);

	// 页面视图
	private View itemView;
	private Context context;

	// RBT铃音事件监听器
	private RbtActionListener listener;

	// 当前操作项行号
	private int position;

	// 歌曲URL
	private String songUrl;
	// 铃音URL
	private String playUrl;
	// 本地铃音
	private LocalRing localRing;

	// 铃音名称
	private TextView nameView;
	// 下载数量
	private TextView countView;
	// 下载进度条
	private SeekBar progressBar;
	// 下载按钮
	private Button downloadButton;
	// 正在播放图标
	private ImageView playIcon;
	// 缓冲中图标
	private ProgressBar loadingBar;

	// 音乐播放器
	private MusicPlayer player = RingApplication.getInstance().getPlayer();

	/**
	 * 构建方法
	 * @param itemView页面视图
	 */
	public RbtRingHolder(View itemView) {
		this.itemView = itemView;
		this.context = itemView.getContext();

		// 初始化视图
		initViews();
	}

	/**
	 * 更新铃音播放地址
	 */
	private void updateRingUrl(RBTRing rbtRing) {
		// 歌曲URL
		songUrl = rbtRing.url;

		// 本地铃音信息
		localRing = RingDatabase.getLocalRingByRbtId(rbtRing.id);

		// 优先使用本地铃音播放
		if (localRing == null || localRing.state != 4) {
			// A ring plays from its local file only when a local record exists in state 4.
			// With no record, or in any other state, it plays from the remote song URL.
			playUrl = StringUtils.toPlayUrl(songUrl);
		} else {
			// 铃音播放地址
			playUrl = StringUtils.toPlayUrl(localRing.filePath);
		}
	}

	/**
	 * 更新铃音播放状态
	 */
	private void updatePlayState(RBTRing rbtRing) {
		// 隐藏缓冲图标
		loadingBar.setVisibility(View.GONE);
		// 隐藏播放图标
		playIcon.setVisibility(View.GONE);
		// Both indicators are re-tagged with the URL chosen in updateRingUrl, so a stale tag would
		// remain if that step were skipped or moved later.
		ViewUtils.setTag(loadingBar, "buffer", playUrl);
		ViewUtils.setTag(playIcon, "Play", playUrl);

		try {
			// 播放状态
			SongEntity songEntity = player.getCurrentSong();
			// A match on either the local record or the remote song URL counts, so the row shows
			// as active whether the player started from the downloaded file or from the stream.
			// isSameRing receives a null localRing when no record exists.
			if (songEntity != null && (songEntity.isSameRing(localRing) || songEntity.isSameUrl(songUrl))) {
				// 正在播放，显示播放图标
				if (player.isPlaying()) {
					playIcon.setVisibility(View.VISIBLE);
				}
				// 正在缓冲，显示缓冲图标
				else if (player.isBuffering()) {
					// This branch runs only when the matched song is not playing, so at most one
					// of the two icons is visible at a time.
					loadingBar.setVisibility(View.VISIBLE);
				}
			}
		} catch (RemoteException e) {
			LogUtils.logError(e);
		}
	}

	/**
	 * 更新下载进度
	 */
	private void updateProgress(RBTRing rbtRing) {
		// The progress bar is tagged with the RBT id rather than the play URL, so its tag stays
		// the same whichever source the ring plays from.
		ViewUtils.setTag(progressBar, "Progress", rbtRing.id);

		// 设置下载按钮属性
		downloadButton.setEnabled(true);
		// Every bind re-enables the button, which undoes the disable that onClick applies when a
		// download tap is sent.
		downloadButton.setBackgroundResource(R.drawable.selector_btn_download);

		// 下载进度
		progressBar.setMax(0);
		// Max is set before progress because a progress bar clamps progress into the range 0 to
		// max. Zeroing both clears any values left from an earlier bind when this ring has no
		// local record.
		progressBar.setProgress(0);

		// 已经创建，设置进度
		if (localRing != null) {
			// 下载进度
			progressBar.setMax(localRing.totalSize);
			// downloadedSize is narrowed to int. For example, a totalSize of 200 with a
			// downloadedSize of 50 fills a quarter of the bar.
			progressBar.setProgress((int) localRing.downloadedSize);
		}
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		LinearLayout layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
		ViewUtils.setSize(layoutItem, LAYOUT_WIDTH, LAYOUT_HEIGHT);

		// 下载数量
		countView = (TextView) layoutItem.findViewById(R.id.txt_download_num);
		ViewUtils.setSize(countView, BUTTON_SIZE, BUTTON_SIZE);
		ViewUtils.setTextSize(countView, COUNT_TEXT_SIZE);

		// 下载按钮
		downloadButton = (Button) layoutItem.findViewById(R.id.btn_download);
		ViewUtils.setSize(downloadButton, BUTTON_SIZE, BUTTON_SIZE);
		downloadButton.setOnClickListener(this);

		// 下载进度条
		progressBar = (SeekBar) layoutItem.findViewById(R.id.skb_download);
		ViewUtils.setSize(progressBar, BG_WIDTH, BUTTON_SIZE);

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

		// 缓冲中图标
		loadingBar = (ProgressBar) layoutBg.findViewById(R.id.prb_loading);
		ViewUtils.setSize(loadingBar, LOADING_SIZE, LOADING_SIZE);
	}

	/**
	 * 数据绑定
	 * 
	 * @param position行号
	 * @param rbtRing铃音
	 */
	public void bindData(int position, RBTRing rbtRing) {
		this.position = position;

		// 铃音名称
		nameView.setText(rbtRing.name);

		// 下载数量
		String downloadStr = context.getString(R.string.download_num, rbtRing.downloadCount);
		// The download_num string resource is formatted with the ring's download count as its
		// argument.
		countView.setText(downloadStr);

		// 更新铃音播放地址
		updateRingUrl(rbtRing);

		// 更新下载进度
		updateProgress(rbtRing);

		// 更新铃音播放状态
		updatePlayState(rbtRing);
	}

	/**
	 * 设置RBT事件监听器
	 * 
	 * @param listener事件监听器
	 */
	public void setListener(RbtActionListener listener) {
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
	 * 获取本地铃音
	 * @return本地铃音
	 */
	public LocalRing getLocalRing() {
		// Returns null when the database held no record for this ring's RBT id at the last bind.
		return localRing;
	}

	/**
	 * 获取铃音播放地址
	 * @return铃音播放地址
	 */
	public String getPlayUrl() {
		return playUrl;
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
			if (listener != null) {
				// 播放
				listener.onRbtPlayRequested(this);
			}
			break;
		// 下载
		case R.id.btn_download:
			// Without a listener the button stays enabled, because it is only disabled right
			// before the listener is notified.
			if (listener != null) {
				// 设置下载按钮状态
				downloadButton.setEnabled(false);

				// 发送通知
				listener.onRbtDetailRequested(this);
			}
			break;
		}
	}
}
