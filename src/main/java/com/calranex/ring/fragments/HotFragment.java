/*
 * Shows one topic's rings in a paged pull-to-refresh list, using RingAdapter when the topic_type
 * argument is 1 and RbtRingAdapter when it is 2. initList reads the topic arguments, builds the
 * matching adapter once, shows a loading image and puts the list into its refreshing state. Page
 * results then arrive through handleMessage, which stores pageInfo, clears the rows on page 1,
 * appends the new rows and reveals the list. Row callbacks toggle playback on the shared
 * MusicPlayer and report plays, reset a downloaded ring, or add a download fragment over
 * layout_main that closeFragment later removes. Playback and download-state callbacks update
 * icons, progress bars and buttons on visible rows found by tag.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calranex.ring.RingApplication;
import com.calranex.ring.activities.BackHandler;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.adapter.RbtRingAdapter;
import com.calranex.ring.adapter.RingAdapter;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.objects.RbtPageResult;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;
import com.calranex.ring.objects.RingPageResult;
import com.calranex.ring.objects.SmsInfo;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.PlayerBridge;
import com.calranex.ring.player.PlayerListener;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.receivers.DataChangeListener;
import com.calranex.ring.receivers.NetworkReceiver;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.services.DownloadService;
import com.calranex.ring.ui.RbtActionListener;
import com.calranex.ring.ui.RbtRingHolder;
import com.calranex.ring.ui.RingActionListener;
import com.calranex.ring.ui.RingDownloadHolder;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.StringUtils;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wtyt.free.mobile.callvioce.R;

public class HotFragment extends BaseFragment implements
				RbtActionListener, RingActionListener, PlayerListener, BackHandler,
				DataChangeListener {
	
	/**
	 * The base size is 336/2 by 72/2, which integer division makes 168 by 36 before scaling;
	 * initViews applies it to the loading image.
	 */
	private static final float loadingWidth = ViewUtils.scale(336 /2);
	private static final float loadingHeight = ViewUtils.scale(72 /2);
	
	MainActivity activity;
	/**
	 * Paging state from the most recent page result; handleMessage replaces it on each result.
	 */
	PageInfo pageInfo;
	/**
	 * Both are read from the arguments in initList on every onResume and passed on to the download
	 * fragments and ClickReporter.
	 */
	int topicId;
	int topicType;
	
	final int pageSize = 20;
	private View rootView;
	PullToRefreshListView pullListView;
	private ImageView loadingView;
	/**
	 * Download fragment added by onRbtDetailRequested or onRingActionRequested; closeFragment
	 * removes it and sets it back to null.
	 */
	private Fragment subFragment;
	private NetworkReceiver receiver;
	private PlayerBridge playerBridge;
	private RbtRingAdapter rbtAdapter;
	private RingAdapter ringAdapter;
	private MusicPlayer player;
	
	/**
	 * Taken from the latest ring page whose smsInfo has non-empty content, so a page without
	 * content keeps the earlier value. It stays null until such a page arrives and is passed to
	 * RingDownloadFragment as "sms_info".
	 */
	private SmsInfo smsInfo;

	private void initList() {
		// An adapter that already exists is only notified, so returning to this fragment keeps the
		// loaded pages without a reload. A topic type other than 1 or 2 creates no adapter but
		// still runs the loading setup below.
		Bundle args = getArguments();
		topicId = args.getInt("topic_id");
		topicType = args.getInt("topic_type");
		
		if (1==topicType) {
			if (null!=ringAdapter) {
				ringAdapter.notifyDataSetChanged();
				return;
			}
			
			ringAdapter = new RingAdapter(this);
			ringAdapter.setCallback(this);
			pullListView.setAdapter(ringAdapter);
		} else if (2==topicType){
			if (null!=rbtAdapter) {
				rbtAdapter.notifyDataSetChanged();
				return;
			}
			
			rbtAdapter = new RbtRingAdapter(this);
			rbtAdapter.setCallback(this);
			pullListView.setAdapter(rbtAdapter);
		}
		
		// First-time setup: the loading image stands in for the list until the first result, and
		// Mode.BOTH enables pulling from either end.
		loadingView.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		pullListView.setScrollingWhileRefreshingEnabled(true);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		pullListView.setOnRefreshListener(new HotRefreshListener(this));
		
		// Enters the refreshing state; the false argument only means the list does not scroll to
		// show the header.
		pullListView.setRefreshing(false);
	}	
	
	@Override
	public void closeFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		
		fragmentTransaction.remove(subFragment);
		fragmentTransaction.commit();
		subFragment = null;
		
		activity.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
	}
	
	@Override
	public boolean isSubFragmentShown() {
		return subFragment!=null && subFragment.isVisible() || super.isSubFragmentShown();
	}
	
	public void initViews() {
		pullListView = (PullToRefreshListView)rootView.findViewById(R.id.plv_ring);
		loadingView = (ImageView) rootView.findViewById(R.id.img_loading);
		ViewUtils.setSize(loadingView, loadingWidth, loadingHeight);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated only the first time; later onCreateView calls reuse rootView and run initViews
		// again.
		if (null==rootView) {
			rootView = inflater.inflate(R.layout.fragment_hot, container, false);
		}
		initViews();
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 206:
			if (message.obj instanceof RingPageResult) {
				RingPageResult ringPageResult = (RingPageResult) message.obj;
				
				// 保存彩信信息对象
				if (!StringUtils.isEmpty(ringPageResult.smsInfo.content)) {
					this.smsInfo = ringPageResult.smsInfo;
				}
				
				// On the last page, for example currentPage 5 of pageCount 5, the mode drops to
				// PULL_FROM_START, so only pulling from the top stays enabled.
				if (ringPageResult.pageInfo.currentPage == ringPageResult.pageInfo.pageCount) {
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				pageInfo = ringPageResult.pageInfo;
				// Page 1 means a fresh load, so old rows are cleared before appending; later pages
				// are added to the rows already there.
				if (1==ringPageResult.pageInfo.currentPage) {
					ringAdapter.clear();
				}
				ringAdapter.addItems(ringPageResult.rings);
				ringAdapter.notifyDataSetChanged();
			}
			
			// Runs whatever obj held, ending the pull animation and swapping the loading image for
			// the list.
			pullListView.onRefreshComplete();
			
			loadingView.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			break;
		case 208:
			if (message.obj instanceof RingPageResult) {
				RingPageResult ringPageResult = (RingPageResult) message.obj;
				
				// 保存彩信信息对象
				if (!StringUtils.isEmpty(ringPageResult.smsInfo.content)) {
					this.smsInfo = ringPageResult.smsInfo;
				}
				
				if (ringPageResult.pageInfo.currentPage == ringPageResult.pageInfo.pageCount) {
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				pageInfo = ringPageResult.pageInfo;
				if (1==ringPageResult.pageInfo.currentPage) {
					ringAdapter.clear();
				}
				ringAdapter.addItems(ringPageResult.rings);
				ringAdapter.notifyDataSetChanged();
				
			} else if (message.obj instanceof RbtPageResult) {
				// Same handling for the rbt list, without smsInfo.
				RbtPageResult rbtPageResult = (RbtPageResult) message.obj;
				if (rbtPageResult.pageInfo.currentPage == rbtPageResult.pageInfo.pageCount) {
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				pageInfo = rbtPageResult.pageInfo;
				if (1==rbtPageResult.pageInfo.currentPage) {
					rbtAdapter.clear();
				}
				rbtAdapter.addItems(rbtPageResult.rings);
				rbtAdapter.notifyDataSetChanged();
			}
			
			pullListView.onRefreshComplete();
			
			loadingView.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void showPlaying(SongEntity song) {
		// Icons are found by tag and song.playUrl; rows that are not on screen yield null. Playing
		// hides the buffering icon.
		View playButton = ViewUtils.findViewByTag(pullListView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.VISIBLE);
		
		View bufferButton = ViewUtils.findViewByTag(pullListView, "buffer", song.playUrl);
		if (null!=bufferButton) bufferButton.setVisibility(View.GONE);
	}
	
	@Override
	public void hidePlaying(SongEntity song) {
		// Hides both the play icon and the buffering icon of this song's row; hidePlayingOnStop
		// does the same.
		View playButton = ViewUtils.findViewByTag(pullListView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.GONE);
		
		View bufferButton = ViewUtils.findViewByTag(pullListView, "buffer", song.playUrl);
		if (null!=bufferButton) bufferButton.setVisibility(View.GONE);
	}
	
	@Override
	public void hidePlayingOnStop(SongEntity song) {
		View playButton = ViewUtils.findViewByTag(pullListView, "Play", song.playUrl);
		if (null!=playButton) playButton.setVisibility(View.GONE);
		
		View bufferButton = ViewUtils.findViewByTag(pullListView, "buffer", song.playUrl);
		if (null!=bufferButton) bufferButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onSongBuffering(SongEntity song) {
		// Shows the buffering icon; showPlaying hides it again once playback starts.
		View bufferButton = ViewUtils.findViewByTag(pullListView, "buffer", song.playUrl);
		if (null!=bufferButton) bufferButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSongPaused(SongEntity song) {
		
	}

	@Override
	public void onSongCompleted(SongEntity song) {
		
	}

	@Override
	public void onRbtDetailRequested(RbtRingHolder holder) {
		// Opens RbtRingDownloadFragment over layout_main with the topic ids and the RBTRing as
		// "ring", and keeps it in subFragment for closeFragment.
		RBTRing rbtRing = rbtAdapter.getRing(holder.getPosition());
		
		subFragment = new RbtRingDownloadFragment();
		Bundle args = new Bundle();
		args.putInt("topic_id", topicId);
		args.putInt("topic_type", topicType);
		args.putParcelable("ring", rbtRing);
		subFragment.setArguments(args);
		
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.layout_main, subFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onRbtPlayRequested(RbtRingHolder holder) {
		RBTRing rbtRing = rbtAdapter.getRing(holder.getPosition());
		LocalRing localRing = holder.getLocalRing();
		
		try {
			// A match by local file or by remote fileUrl counts as the same ring. For the same
			// ring, a prepared or paused player resumes; any other state falls through to a fresh
			// play.
			SongEntity song = player.getCurrentSong();
			
			// 如果音乐播放已经开始
			if (null!=song && (song.isSameRing(localRing) || song.isSameUrl(rbtRing.url))) {
				// 如果音乐还在播放，那么就暂停播放
				if (player.isPlaying()) {
					player.pause();
					return;
				} else if (player.isPaused()) {
					player.resume();
					return;
				} else if (player.isPrepared()) {
					player.resume();
					return;
				}
			}
			
			// 如果音乐没有在播放，或者选择的歌曲不一样，那么开始播放
			player.stop();
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
		
		SongEntity song = new SongEntity();
		song.playUrl = holder.getPlayUrl();
		if (null!=localRing) {
			song.localPath = localRing.filePath;
		}
		song.fileUrl = rbtRing.url;
		song.size = rbtRing.size;
		song.duration = rbtRing.duration;
		try {
			ClickReporter.reportPlay(rbtRing.id, topicId, topicType);
			player.play(song);
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
	}
	
	@Override
	public void onRingPlayRequested(RingDownloadHolder holder) {
		Ring ring = ringAdapter.getRing(holder.getPosition());
		RingFile ringFile = ring.getFile();
		LocalRing localRing = holder.getLocalRing();
		
		try {
			SongEntity song = player.getCurrentSong();
			
			// 如果音乐播放已经开始
			if (null!=song && (song.isSameRing(localRing) || song.isSameFile(ringFile))) {
				// 如果音乐还在播放，那么就暂停播放
				if (player.isPlaying()) {
					player.pause();
					return;
				} else if (player.isPaused()) {
					player.resume();
					return;
				} else if (player.isPrepared()) {
					player.resume();
					return;
				}
			}
			
			// 如果音乐没有在播放，或者选择的歌曲不一样，那么开始播放
			player.stop();
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
		
		SongEntity song = new SongEntity();
		song.playUrl = holder.getPlayUrl();
		if (null!=localRing) {
			song.localPath = localRing.filePath;
		}
		if (null!=ringFile) {
			song.fileUrl = ringFile.url;
			song.size = ringFile.size;
			song.duration = ringFile.duration;
		}
		try {
			ClickReporter.reportPlay(ring.id, topicId, topicType);
			player.play(song);
		} catch (RemoteException ex) {
			LogUtils.log(ex);
		}
	}
	
	@Override
	public void onRingActionRequested(RingDownloadHolder holder) {
		Ring ring = ringAdapter.getRing(holder.getPosition());
		LocalRing localRing = holder.getLocalRing();
		
		if (null!=localRing) {

			ToastUtils.show(getString(R.string.reset_msg, ring.name));
			localRing.state = 0;
			RingDatabase.updateState(localRing.id, localRing.state);
			Intent intent = new Intent(activity, DownloadService.class);
			activity.startService(intent);
			
		} else {
			subFragment = new RingDownloadFragment();
			
			Bundle args = new Bundle();
			args.putInt("topic_id", topicId);
			args.putInt("topic_type", topicType);
			args.putParcelable("ring", ring);
			args.putParcelable("sms_info", this.smsInfo);
			subFragment.setArguments(args);
			
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.layout_main, subFragment);
			fragmentTransaction.commit();
		}
	}
	
	
	@Override
	public void onDownloadStateChanged(LocalRing ring) {
		// Tags are built by concatenation: ringId 15 gives "Progress15". ringId is tried first and
		// rbtId is the fallback.
		String tag = "Progress" + ring.ringId;
		SeekBar seekBar = (SeekBar) pullListView.findViewWithTag(tag);
		if (null==seekBar) {
			tag = "Progress" + ring.rbtId;
			seekBar = (SeekBar) pullListView.findViewWithTag(tag);
		}
		
		// The max is totalSize and the progress is downloadedSize cast to int; a row that is not
		// on screen has no bar and is skipped.
		if (null!=seekBar) {
			seekBar.setMax(ring.totalSize);
			seekBar.setProgress((int) ring.downloadedSize);
		}
		
		// Same lookup for the download button: ringId first, then rbtId.
		tag = "Download" + ring.ringId;
		Button downloadButton = (Button) pullListView.findViewWithTag(tag);
		if (null==downloadButton) {
			tag = "Download" + ring.rbtId;
			downloadButton = (Button) pullListView.findViewWithTag(tag);
		}
		
		if (null!=downloadButton) {
			// States 0 and 1 disable the button with the downloading background, 3 enables it with
			// the reset selector, 4 disables it with the downloaded background, and any other
			// state leaves it unchanged.
			switch (ring.state) {
			case 0:
				downloadButton.setEnabled(false);
				downloadButton.setBackgroundResource(R.drawable.btn_downloading_normal);
				break;
			case 1:
				downloadButton.setEnabled(false);
				downloadButton.setBackgroundResource(R.drawable.btn_downloading_normal);
				break;
			case 3:
				downloadButton.setEnabled(true);
				downloadButton.setBackgroundResource(R.drawable.selector_btn_reset);
				break;
			case 4:
				downloadButton.setEnabled(false);
				downloadButton.setBackgroundResource(R.drawable.btn_downloaded_normal);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDataChanged() {
		if (null!=ringAdapter) {
			ringAdapter.notifyDataSetChanged();
		}
		if (null!=rbtAdapter) {
			rbtAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// New receiver and bridge on every call, unregistered in onPause(). initList rereads the topic
		// arguments.
		receiver = new NetworkReceiver(this);
		receiver.register(activity);
		
		player = RingApplication.getInstance().getPlayer();
		playerBridge = new PlayerBridge(player, this);
		playerBridge.register(activity);
		
		initList();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		receiver.unregister();
		playerBridge.unregister();
	}
}
