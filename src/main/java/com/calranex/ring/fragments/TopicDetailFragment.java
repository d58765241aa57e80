/*
 * Shows one topic, read from the "topic" argument, as a cover image, name and summary above a
 * pull-to-refresh list whose adapter is chosen by topic.type: 1 for rings, 2 for RBT rings. Pages
 * arrive as Messages in handleMessage, which clears the adapter on page 1, appends the rows and
 * stops pulls from the end on the last page. Row callbacks toggle the player fetched in onResume,
 * while player and download callbacks update row views found by tag. Action buttons either reset
 * an existing local download and start DownloadService, or open a download sub fragment that
 * closeFragment and isSubFragmentShown check before this fragment itself.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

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
import com.calranex.ring.objects.Topic;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.PlayerBridge;
import com.calranex.ring.player.PlayerListener;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.receivers.DataChangeListener;
import com.calranex.ring.receivers.NetworkReceiver;
import com.calranex.ring.services.DownloadService;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.ui.RbtActionListener;
import com.calranex.ring.ui.RbtRingHolder;
import com.calranex.ring.ui.RingActionListener;
import com.calranex.ring.ui.RingDownloadHolder;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.StringUtils;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.UrlUtils;
import com.calranex.ring.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wtyt.free.mobile.callvioce.R;

public class TopicDetailFragment extends BaseFragment implements View.OnClickListener, BackHandler, RbtActionListener,
        RingActionListener, PlayerListener, DataChangeListener {

    /**
     * Read again from the arguments on every onResume by showTopic; initList and the play and
     * detail handlers use its type and id.
     */
    Topic topic;

    private View rootView;
    private ImageView coverView;
    private TextView nameView;
    private TextView summaryView;
    PullToRefreshListView pullListView;
    private ImageView loadingView;

    MainActivity mainActivity;
    /**
     * The download fragment last opened from a row; closeFragment removes it before this fragment
     * and then clears it.
     */
    private Fragment subFragment;

    private RingAdapter ringAdapter;
    private RbtRingAdapter rbtAdapter;

    /**
     * Latest page info stored by handleMessage; it is package visible, so other classes in this
     * package can read it.
     */
    PageInfo pageInfo;
    /**
     * Set only when a ring page brings non-empty SMS content, and passed on to
     * RingDownloadFragment; it stays null until then, and RBT pages never change it.
     */
    private SmsInfo smsInfo;
    private DisplayImageOptions imageOptions;

    /**
     * Sizes given in design units, passed once through ViewUtils.scale at class load and applied
     * to views in initViews.
     */
    private static final float imageWidth = ViewUtils.scale(640);
    private static final float imageHeight = ViewUtils.scale(190);

    private static final float nameTextSize = ViewUtils.scale(30);
    private static final float nameTopMargin = ViewUtils.scale(127);

    private static final float summaryTextSize = ViewUtils.scale(22);
    private static final float summaryMarginTop = ViewUtils.scale(20);
    private static final float summaryMarginBottom = ViewUtils.scale(30);
    private static final float summaryMarginH = ViewUtils.scale(15);

    private static final float loadingWidth = ViewUtils.scale(168f);
    private static final float loadingHeight = ViewUtils.scale(36f);

    final int pageSize = 20;

    private PlayerBridge playerBridge;
    private MusicPlayer player;

    private NetworkReceiver receiver;

    /**
     * One placeholder drawable covers loading, an empty URI and failure. RGB_565 stores two bytes
     * per pixel instead of the four of ARGB_8888, and IN_SAMPLE_INT decodes with an integer
     * subsample factor, so both lower bitmap memory; images are cached in memory and on disk.
     */
    private void initOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.topic_img_cover2);
        builder.showImageForEmptyUri(R.drawable.topic_img_cover2);
        builder.showImageOnFail(R.drawable.topic_img_cover2);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    /**
     * Called from every onResume, so the texts and cover are set again each time; the cover URL
     * goes through UrlUtils.getImageUrl before loading, with the placeholder from initOptions
     * shown meanwhile.
     */
    private void showTopic() {
        topic = getArguments().getParcelable("topic");
        if (topic != null) {
            nameView.setText(topic.name);
            summaryView.setText(topic.summary);
            String url = UrlUtils.getImageUrl(topic.coverUrl);
            imageLoader.displayImage(url, coverView, imageOptions);
        }
    }

    private void initList() {
        // Needs topic set by showTopic first, which is why onResume calls that before this.
        if (topic != null) {
            if (1 == topic.type) {
                // Only the first resume builds an adapter and starts a load; later resumes just
                // redraw the existing rows and return before the loading setup below.
                if (ringAdapter != null) {
                    ringAdapter.notifyDataSetChanged();
                    return;
                }
                ringAdapter = new RingAdapter(this);
                ringAdapter.setCallback(this);
                pullListView.setAdapter(ringAdapter);
            } else if (2 == topic.type) {
                if (rbtAdapter != null) {
                    rbtAdapter.notifyDataSetChanged();
                    return;
                }
                rbtAdapter = new RbtRingAdapter(this);
                rbtAdapter.setCallback(this);
                pullListView.setAdapter(rbtAdapter);
            }
            // The loading image takes the list's place until handleMessage gets a page message and
            // swaps them back.
            loadingView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            pullListView.setScrollingWhileRefreshingEnabled(true);
            // BOTH allows pulling from either end; handleMessage narrows it to PULL_FROM_START
            // once the last page has arrived.
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullListView.setOnRefreshListener(new TopicRingRefreshListener(this));
            // Triggers the first refresh without scrolling the header into view.
            pullListView.setRefreshing(false);
        }
    }

    @Override
    public void closeFragment() {
        // If a download sub fragment is visible, or the base class reports one, only that sub
        // fragment is removed and this detail stays; otherwise this fragment removes itself. On
        // both paths subFragment is cleared afterwards.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (isSubFragmentShown()) {
            fragmentTransaction.remove(subFragment);
        } else {
            fragmentTransaction.remove(this);
        }
        fragmentTransaction.commit();
        subFragment = null;

        // The refresh_adapter broadcast goes out on both paths, sent through the host activity.
        Intent intent = new Intent("com.calranex.ring.refresh_adapter");
        mainActivity.sendBroadcast(intent);
    }

    /**
     * Looks up views in rootView and applies the scaled sizes; the title bar holder gets this
     * fragment, whose onClick closes it on btn_back.
     */
    public void initViews() {
        new TitleBarHolder(rootView.findViewById(R.id.layout_title), this);

        coverView = (ImageView) rootView.findViewById(R.id.img_cover);
        ViewUtils.setSize(coverView, imageWidth, imageHeight);

        nameView = (TextView) rootView.findViewById(R.id.txt_name);
        ViewUtils.setTextSize(nameView, nameTextSize);
        ViewUtils.setMargins(nameView, 0, nameTopMargin, 0, 0);

        summaryView = (TextView) rootView.findViewById(R.id.txt_summary);
        ViewUtils.setTextSize(summaryView, summaryTextSize);
        ViewUtils.setMargins(summaryView, summaryMarginH, summaryMarginTop, summaryMarginH, summaryMarginBottom);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_ring);
        loadingView = (ImageView) rootView.findViewById(R.id.img_loading);
        ViewUtils.setSize(loadingView, loadingWidth, loadingHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView survives a view recreation, so the layout is inflated only once per fragment
        // instance, while initViews and initOptions still run every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        }

        initViews();
        initOptions();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
    }

    /**
     * Codes 206 and 208 both carry a page. 206 is handled only as a ring page, while 208 may hold
     * ring or RBT pages. For any message with either code, the refresh ends and the loading image gives
     * way to the list, even when obj is not a page.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 206: {
                // Example: a first page of 20 rings with currentPage 1 and pageCount 3 clears the
                // adapter and adds 20 rows; page 2 appends 20 more; page 3 equals pageCount, so
                // pulling from the end is switched off.
                if (msg.obj instanceof RingPageResult) {
                    RingPageResult result = (RingPageResult) msg.obj;
                    // result.smsInfo is dereferenced, so it must be non-null; an empty content
                    // leaves the earlier smsInfo as it was.
                    if (!StringUtils.isEmpty(result.smsInfo.content)) {//获取短信信息
                        smsInfo = result.smsInfo;
                    }
                    if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    pageInfo = result.pageInfo;
                    if (1 == result.pageInfo.currentPage) {
                        // Clearing on page 1 makes a pull-from-start reload replace the rows
                        // instead of repeating them.
                        ringAdapter.clear();
                    }
                    ringAdapter.addItems(result.rings);
                    ringAdapter.notifyDataSetChanged();
                }

                pullListView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                break;
            }
            case 208:
                // Same steps as the 206 case, using ringAdapter, which exists only when topic.type
                // is 1.
                if (msg.obj instanceof RingPageResult) {
                    RingPageResult result = (RingPageResult) msg.obj;
                    if (!StringUtils.isEmpty(result.smsInfo.content)) {//获取短信信息
                        smsInfo = result.smsInfo;
                    }
                    if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    pageInfo = result.pageInfo;
                    if (1 == result.pageInfo.currentPage) {
                        ringAdapter.clear();
                    }
                    ringAdapter.addItems(result.rings);
                    ringAdapter.notifyDataSetChanged();
                } else if (msg.obj instanceof RbtPageResult) {
                    RbtPageResult result = (RbtPageResult) msg.obj;
                    if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    pageInfo = result.pageInfo;
                    if (1 == result.pageInfo.currentPage) {
                        rbtAdapter.clear();
                    }
                    rbtAdapter.addItems(result.rings);
                    rbtAdapter.notifyDataSetChanged();
                }

                // Runs for any 208 message, whatever obj holds.
                pullListView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 彩铃铃声播放
     */
    @Override
    public void onRbtPlayRequested(RbtRingHolder holder) {
        // The holder gives the list position and any LocalRing already saved for this row.
        RBTRing rbtRing = rbtAdapter.getRing(holder.getPosition());
        LocalRing ring = holder.getLocalRing();
        try {
            SongEntity song = player.getCurrentSong();
            // The current song counts as this row's when it matches the local ring or the RBT url.
            // Then a playing song is paused, a paused or merely prepared one is resumed, and the
            // method returns without reporting a play.
            if (song != null && (song.isSameRing(ring) || song.isSameUrl(rbtRing.url))) {
                if (player.isPlaying()) {
                    player.pause();
                    return;
                }
                if (player.isPaused()) {
                    player.resume();
                    return;
                }
                if (player.isPrepared()) {
                    player.resume();
                    return;
                }
            }
            // Any other song is stopped. A RemoteException from these player calls is only logged,
            // and the code below still builds and plays the new song.
            player.stop();
        } catch (RemoteException e) {
            LogUtils.log(e);
        }

        // playUrl comes from the holder, localPath only when a local copy exists, and url, size
        // and duration from the RBT entry.
        SongEntity song = new SongEntity();
        song.playUrl = holder.getPlayUrl();
        if (ring != null) {
            song.localPath = ring.filePath;
        }
        song.fileUrl = rbtRing.url;
        song.size = rbtRing.size;
        song.duration = rbtRing.duration;
        try {
            // The play is reported with ring id, topic id and topic type before playback starts; a
            // RemoteException in this block is logged and nothing else happens.
            ClickReporter.reportPlay(rbtRing.id, topic.id, topic.type);
            player.play(song);
        } catch (RemoteException e) {
            LogUtils.log(e);
        }
    }

    /**
     * 铃音播放
     */
    @Override
    public void onRingPlayRequested(RingDownloadHolder holder) {
        // Same toggle rules as onRbtPlayRequested, but matching by RingFile. When ringFile is null, the
        // song gets no file url, size or duration.
        Ring ring = ringAdapter.getRing(holder.getPosition());
        RingFile ringFile = ring.getFile();
        LocalRing localRing = holder.getLocalRing();
        try {
            SongEntity song = player.getCurrentSong();
            if (song != null && (song.isSameRing(localRing) || song.isSameFile(ringFile))) {
                if (player.isPlaying()) {
                    player.pause();
                    return;
                }
                if (player.isPaused()) {
                    player.resume();
                    return;
                }
                if (player.isPrepared()) {
                    player.resume();
                    return;
                }
            }
            player.stop();
        } catch (RemoteException e) {
            LogUtils.log(e);
        }

        SongEntity song = new SongEntity();
        song.playUrl = holder.getPlayUrl();
        if (localRing != null) {
            song.localPath = localRing.filePath;
        }
        if (ringFile != null) {
            song.fileUrl = ringFile.url;
            song.size = ringFile.size;
            song.duration = ringFile.duration;
        }
        try {
            ClickReporter.reportPlay(ring.id, topic.id, topic.type);
            player.play(song);
        } catch (RemoteException e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void onDownloadStateChanged(LocalRing ring) {
        // Rows tag their progress bar "Progress" plus an id and their button "Download" plus an
        // id. ringId is tried first, then rbtId, so one LocalRing finds its row in either list;
        // for ringId 57 the tag is "Progress57". When the row is off screen both lookups return
        // null and nothing changes.
        String tagProgress = "Progress" + ring.ringId;
        SeekBar seekBar = (SeekBar) pullListView.findViewWithTag(tagProgress);
        if (seekBar == null) {
            tagProgress = "Progress" + ring.rbtId;
            seekBar = (SeekBar) pullListView.findViewWithTag(tagProgress);
        }
        if (seekBar != null) {
            // totalSize is the bar's maximum, so the bar is full once downloadedSize reaches it.
            seekBar.setMax(ring.totalSize);
            seekBar.setProgress((int) ring.downloadedSize);
        }

        String tagButton = "Download" + ring.ringId;
        Button btn = (Button) pullListView.findViewWithTag(tagButton);
        if (btn == null) {
            tagButton = "Download" + ring.rbtId;
            btn = (Button) pullListView.findViewWithTag(tagButton);
        }
        if (btn != null) {
            // States 0 and 1 disable the button with the downloading background, 3 enables it with
            // the reset selector, 4 disables it with the downloaded background; any other state
            // leaves the button as it is.
            switch (ring.state) {
                case 0:
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.drawable.btn_downloading_normal);
                    break;
                case 1:
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.drawable.btn_downloading_normal);
                    break;
                case 3:
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.selector_btn_reset);
                    break;
                case 4:
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.drawable.btn_downloaded_normal);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showPlaying(SongEntity song) {
        // Row views are found by the "Play" or "buffer" tag together with the song's playUrl, the
        // same url the play handlers copied from the holder; rows not on screen are skipped.
        // Playing shows the play indicator and hides the buffering one.
        View play = ViewUtils.findTaggedView(pullListView, "Play", song.playUrl);
        if (play != null) {
            play.setVisibility(View.VISIBLE);
        }
        View buffer = ViewUtils.findTaggedView(pullListView, "buffer", song.playUrl);
        if (buffer != null) {
            buffer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePlaying(SongEntity song) {
        // Hides both indicators; hidePlayingOnStop does the same.
        View play = ViewUtils.findTaggedView(pullListView, "Play", song.playUrl);
        if (play != null) {
            play.setVisibility(View.GONE);
        }
        View buffer = ViewUtils.findTaggedView(pullListView, "buffer", song.playUrl);
        if (buffer != null) {
            buffer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSongBuffering(SongEntity song) {
        // Shows only the buffering indicator; showPlaying hides it again.
        View buffer = ViewUtils.findTaggedView(pullListView, "buffer", song.playUrl);
        if (buffer != null) {
            buffer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pause and completion change no row here.
     */
    @Override
    public void onSongPaused(SongEntity song) {
    }

    @Override
    public void onSongCompleted(SongEntity song) {
    }

    @Override
    public void onDataChanged() {

        // Either adapter may still be null before the first initList, and one of them stays null
        // because the topic type picks only one.
        if (ringAdapter != null) {
            ringAdapter.notifyDataSetChanged();
        }

        if (rbtAdapter != null) {
            rbtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 彩铃按钮点击
     */
    @Override
    public void onRbtDetailRequested(RbtRingHolder holder) {
        // The RBT entry comes from the adapter position and the LocalRing from the holder.
        RBTRing rbtRing = rbtAdapter.getRing(holder.getPosition());
        LocalRing ring = holder.getLocalRing();
        // With a local copy, the row is reset: state 0, which onDownloadStateChanged shows as
        // downloading, is written to RingDatabase, and DownloadService is started.
        if (ring != null) {
            ToastUtils.show(getString(R.string.reset_msg, rbtRing.name));
            ring.state = 0;
            RingDatabase.updateState(ring.id, ring.state);
            Intent intent = new Intent(mainActivity, DownloadService.class);
            mainActivity.startService(intent);
        } else {
            // Without one, RbtRingDownloadFragment opens over layout_main with the topic id and
            // the RBT entry, and is kept in subFragment so closeFragment and isSubFragmentShown
            // handle it first.
            subFragment = new RbtRingDownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("topic_id", topic.id);
            bundle.putParcelable("ring", rbtRing);
            subFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_main, subFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 点击铃音下方的按钮
     */
    @Override
    public void onRingActionRequested(RingDownloadHolder holder) {
        Ring ring = ringAdapter.getRing(holder.getPosition());
        LocalRing localRing = holder.getLocalRing();
        // Same reset path as onRbtDetailRequested, using the Ring's name in the toast.
        if (localRing != null) {
            ToastUtils.show(getString(R.string.reset_msg, ring.name));
            localRing.state = 0;
            RingDatabase.updateState(localRing.id, localRing.state);
            Intent intent = new Intent(mainActivity, DownloadService.class);
            mainActivity.startService(intent);
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // RingDownloadFragment also gets smsInfo, which is null until a ring page has brought
            // SMS content.
            subFragment = new RingDownloadFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("topic_id", topic.id);
            bundle.putParcelable("ring", ring);
            bundle.putParcelable("sms_info", smsInfo);
            subFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.layout_main, subFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void hidePlayingOnStop(SongEntity song) {
        View play = ViewUtils.findTaggedView(pullListView, "Play", song.playUrl);
        if (play != null) {
            play.setVisibility(View.GONE);
        }
        View buffer = ViewUtils.findTaggedView(pullListView, "buffer", song.playUrl);
        if (buffer != null) {
            buffer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call makes a new receiver and player bridge, and onPause() unregisters exactly those, so
     * every call here needs a matching onPause(). The player is fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The receiver gets this fragment as its DataChangeListener.
        receiver = new NetworkReceiver(this);
        receiver.register(mainActivity);

        // The player comes from the application instance; playerBridge gets this fragment as
        // PlayerListener for the show, hide and buffering callbacks.
        player = RingApplication.getInstance().getPlayer();
        playerBridge = new PlayerBridge(player, this);
        playerBridge.register(mainActivity);

        // showTopic must run before initList, which reads topic.type.
        showTopic();
        initList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These two calls release exactly the instances registered in the last onResume.
        receiver.unregister();
        playerBridge.unregister();
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled, through closeFragment, so back from the title bar first closes
        // an open download fragment.
        switch (v.getId()) {
            case R.id.btn_back:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSubFragmentShown() {
        // subFragment counts only while it is visible; otherwise the base class decides.
        if (subFragment != null && subFragment.isVisible()) {
            return true;
        }
        return super.isSubFragmentShown();
    }

}
