/*
 * Shows a panel of actions for one locally stored ring that arrives in the fragment arguments
 * under "local_ring". The ring can be set as the SMS notification sound, the call ringtone or the
 * alarm, or it can be deleted after a confirmation dialog. onCreateView inflates the layout once
 * and sizes its parts, and onResume then reads the ring from the arguments, so clicks before the
 * first resume find no ring and the null checks ignore them. Deletion stops the player if it is
 * playing the same file, removes the database row and the file, broadcasts a refresh and removes
 * this fragment.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.activities.Dialogs;
import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.player.MusicPlayer;
import com.calranex.ring.player.SongEntity;
import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.RingtoneSetter;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

public class LocalRingFragment extends BaseFragment implements View.OnClickListener {

    /** 图片高度 */
    private static final float imageTopHeight = ViewUtils.dp(34);

    /** 歌曲基本信息布局高度 */
    private static final float infoLayoutHeight = ViewUtils.dp(196);

    /** 项目左右间距 */
    private static final float itemPadding = ViewUtils.dp(19);

    /** 项目图标大小 */
    private static final float itemIconSize = ViewUtils.dp(86);

    /** 项目文本顶部间距 */
    private static final float itemTextTopMargin = ViewUtils.dp(12);

    /** 项目文本字体大小 */
    private static final float itemTextSize = ViewUtils.dp(24);

    /**
     * Kept across view recreation: onCreateView reuses it when it is non-null, so initViews runs
     * again on the same view tree.
     */
    private View rootView;
    /**
     * Stays null until readArguments runs in onResume, and also when the arguments lack
     * "local_ring". confirmDelete and sendRingBy check it before using it.
     */
    private LocalRing localRing;

    /**
     * 确认删除铃音
     */
    private void confirmDelete() {
        if (localRing != null) {
            // Nothing is deleted here. The message has the ring name formatted into it, and both
            // listeners are handed this fragment.
            Dialogs.showDialog(getString(R.string.app_name),
                    getString(R.string.del_ring_msg, localRing.name), getString(R.string.del_ring_submit),
                    getString(R.string.cancel), new DeleteConfirmListener(this), new DeleteCancelListener(this));
        }
    }

    /**
     * 删除铃音
     */
    final void deleteRing() {
        // Playback is checked first: the player is stopped only when its current song's localPath
        // equals the ring's filePath. A null current song skips the stop. localRing is not
        // null-checked in this method.
        MusicPlayer player = RingApplication.getInstance().getPlayer();
        try {
            SongEntity song = player.getCurrentSong();
            if (song != null && localRing.filePath.equals(song.localPath)) {
                player.stop();
            }
        } catch (RemoteException e) {
            // A RemoteException from the player is only logged, and the deletion still goes ahead.
            LogUtils.logException(e);
        }

        // The row is removed by id before the file at filePath is deleted.
        RingDatabase.deleteRing(localRing.id);
        FileUtils.deleteFile(localRing.filePath);

        // Receivers registered for this action string are told to refresh before the toast is
        // shown and the fragment closes.
        activity.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
        ToastUtils.showToast(R.string.del_ring_success);
        closeFragment();
    }

    /**
     * 设置项目
     * 
     * @param layoutId
     *            项目布局ID
     * @param iconId
     *            项目图标ID
     * @param textId
     *            项目文本ID
     */
    private void setupItem(int layoutId, int iconId, int textId) {
        // The layout is looked up in rootView, and the icon and text inside that layout. Every
        // item's click is routed to onClick, which tells the items apart by the layout id.
        LinearLayout layout = (LinearLayout) rootView.findViewById(layoutId);
        ViewUtils.setMargins(layout, itemPadding, 0, itemPadding, 0);
        layout.setOnClickListener(this);

        ImageView icon = (ImageView) layout.findViewById(iconId);
        ViewUtils.setDimensions(icon, itemIconSize, itemIconSize);
        TextView text = (TextView) layout.findViewById(textId);
        ViewUtils.setMargins(text, 0, itemTextTopMargin, 0, 0);
        ViewUtils.setTextSize(text, itemTextSize);
    }

    /**
     * ringType comes from onClick: the notification type for sms, ringtone for call, alarm for
     * clock. Does nothing without a ring.
     */
    private void sendRingBy(int ringType) {
        if (localRing != null) {
            RingtoneSetter.setAsRingtone(ringType, localRing.name, localRing.filePath);
        }
    }

    @Override
    public void closeFragment() {
        // Removes only this fragment. The commit is scheduled, so the removal is not immediate.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        // Root clicks go to onClick, where only a view with id layout_ring_set closes the
        // fragment.
        rootView.setOnClickListener(this);

        ImageView imgTop = (ImageView) rootView.findViewById(R.id.img_top);
        ViewUtils.setDimensions(imgTop, 0, imageTopHeight);

        LinearLayout layoutInfo = (LinearLayout) rootView.findViewById(R.id.layout_info);
        ViewUtils.setDimensions(layoutInfo, 0, infoLayoutHeight);

        setupItem(R.id.layout_sms, R.id.img_sms, R.id.txt_sms);
        setupItem(R.id.layout_call, R.id.img_call, R.id.txt_call);
        setupItem(R.id.layout_clock, R.id.img_clock, R.id.txt_clock);
        setupItem(R.id.layout_del, R.id.img_del, R.id.txt_del);
    }

    public void readArguments() {
        Bundle arguments = getArguments();
        // Arguments must be set before the first resume. A missing key leaves localRing null,
        // which disables every action.
        localRing = arguments.getParcelable("local_ring");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ring_set, container, false);
        }

        initViews();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored in the inherited activity, which deleteRing uses to broadcast. Throws
        // ClassCastException for any other host.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read again on each resume, which replaces localRing each time.
        readArguments();
    }

    @Override
    public void onClick(View v) {
        // Maps each item to its sound type. For example, layout_sms gives
        // RingtoneManager.TYPE_NOTIFICATION and layout_clock gives TYPE_ALARM.
        switch (v.getId()) {
        case R.id.layout_ring_set:
            closeFragment();
            break;
        case R.id.layout_sms:
            sendRingBy(RingtoneManager.TYPE_NOTIFICATION);
            break;
        case R.id.layout_call:
            sendRingBy(RingtoneManager.TYPE_RINGTONE);
            break;
        case R.id.layout_clock:
            sendRingBy(RingtoneManager.TYPE_ALARM);
            break;
        case R.id.layout_del:
            confirmDelete();
            break;
        default:
            break;
        }
    }
}
