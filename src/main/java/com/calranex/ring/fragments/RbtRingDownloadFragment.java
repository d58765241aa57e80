/*
 * Shows a panel for an online ring passed in the arguments together with a topic id and topic
 * type, and offers two buttons that hand the ring to OrderManager before closing. initViews sizes
 * the layout and caches the text views and buttons. readArguments, called on each resume, then
 * fills them, so it depends on initViews having run first in onCreateView. The first button is
 * hidden when a local record with this ring's id exists in state 0, 1 or 4. Tapping the view with
 * id layout_download closes the panel and broadcasts a refresh.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.order.OrderManager;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

public class RbtRingDownloadFragment extends BaseFragment implements View.OnClickListener {

    /** 图片高度 */
    private static final float imageTopHeight = ViewUtils.dp(34);

    /** 歌曲基本信息布局高度 */
    private static final float infoLayoutHeight = ViewUtils.dp(296);

    /** 歌曲基本信息文本字体大小 */
    private static final float nameTextSize = ViewUtils.dp(28);

    /** 歌曲基本信息顶部间距 */
    private static final float nameTopMargin = ViewUtils.dp(22);

    /** 歌曲基本信息顶部间距 */
    private static final float artistTopMargin = ViewUtils.dp(5);

    /** 文本字体大小 */
    private static final float payMsgTextSize = ViewUtils.dp(18);

    /** 文本顶部间距 */
    private static final float payMsgTopMargin = ViewUtils.dp(24);

    /** 按钮布局顶部间距 */
    private static final float buttonLayoutTopMargin = ViewUtils.dp(30);

    /** 按钮宽度 */
    private static final float buttonWidth = ViewUtils.dp(257);

    /** 按钮高度 */
    private static final float buttonHeight = ViewUtils.dp(64);

    /** 按钮横向间距 */
    private static final float buttonMargin = ViewUtils.dp(14);

    /** 按钮字体大小 */
    private static final float buttonTextSize = ViewUtils.dp(24);

    private View rootView;
    /**
     * This field is declared here, so it hides any field of the same name in BaseFragment.
     * onAttach sets this one, and onClick broadcasts through it.
     */
    private MainActivity activity;
    private TextView nameText;
    private TextView artistText;
    private TextView payMsgText;
    private Button downloadButton;
    private Button orderButton;
    /** 专题ID */
    private int topicId;
    /** 专题类型 */
    private int topicType;
    /** 铃音 */
    private RBTRing ring;

    private void orderRing() {
        // btn_m2 leads here and calls setDefaultRing, then the fragment closes without waiting on
        // any result.
        OrderManager.getInstance().setDefaultRing(ring, topicId, topicType);
        closeFragment();
    }

    private void downloadRing() {
        // btn_m1 leads here and calls orderCallRing with the same ring and topic values, then
        // closes.
        OrderManager.getInstance().orderCallRing(ring, topicId, topicType);
        closeFragment();
    }

    @Override
    public void closeFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        rootView.setOnClickListener(this);

        ImageView imgTop = (ImageView) rootView.findViewById(R.id.img_top);
        ViewUtils.setDimensions(imgTop, 0, imageTopHeight);

        LinearLayout layoutInfo = (LinearLayout) rootView.findViewById(R.id.layout_info);
        ViewUtils.setDimensions(layoutInfo, 0, infoLayoutHeight);

        nameText = (TextView) layoutInfo.findViewById(R.id.txt_name);
        ViewUtils.setTextSize(nameText, nameTextSize);
        ViewUtils.setMargins(nameText, 0, nameTopMargin, 0, 0);
        artistText = (TextView) layoutInfo.findViewById(R.id.txt_artist);
        ViewUtils.setTextSize(artistText, nameTextSize);
        ViewUtils.setMargins(artistText, 0, artistTopMargin, 0, 0);

        payMsgText = (TextView) layoutInfo.findViewById(R.id.txt_pay_msg);
        ViewUtils.setTextSize(payMsgText, payMsgTextSize);
        ViewUtils.setMargins(payMsgText, 0, payMsgTopMargin, 0, 0);
        // The pay message is hidden after sizing, and nothing in this class makes it visible
        // again.
        payMsgText.setVisibility(View.GONE);

        LinearLayout layoutButton = (LinearLayout) layoutInfo.findViewById(R.id.layout_button);
        ViewUtils.setMargins(layoutButton, 0, buttonLayoutTopMargin, 0, 0);

        downloadButton = (Button) layoutButton.findViewById(R.id.btn_m1);
        // Both buttons get the same fixed size, the same side margins and the same text size, and
        // both report clicks to onClick.
        ViewUtils.setDimensions(downloadButton, buttonWidth, buttonHeight);
        ViewUtils.setMargins(downloadButton, buttonMargin, 0, buttonMargin, 0);
        ViewUtils.setTextSize(downloadButton, buttonTextSize);
        downloadButton.setOnClickListener(this);

        orderButton = (Button) layoutButton.findViewById(R.id.btn_m2);
        ViewUtils.setDimensions(orderButton, buttonWidth, buttonHeight);
        ViewUtils.setMargins(orderButton, buttonMargin, 0, buttonMargin, 0);
        ViewUtils.setTextSize(orderButton, buttonTextSize);
        orderButton.setOnClickListener(this);
    }

    public void readArguments() {
        Bundle arguments = getArguments();
        topicId = arguments.getInt("topic_id");
        topicType = arguments.getInt("topic_type");
        ring = arguments.getParcelable("ring");

        if (ring != null) {
            nameText.setText(getString(R.string.ring_name, ring.name));
            artistText.setText(getString(R.string.ring_artist, ring.artist));

            // Both buttons are made visible again on every resume before the local check. A button
            // hidden on an earlier resume therefore reappears once the matching local record is
            // gone or changes state.
            downloadButton.setText(R.string.ring_download_m2);
            downloadButton.setVisibility(View.VISIBLE);
            orderButton.setText(R.string.cmmusic_order_rbt);
            orderButton.setVisibility(View.VISIBLE);

            // 本地已有该铃音时隐藏下载按钮
            LocalRing localRing = RingDatabase.getLocalRingByRbtId(ring.id);
            // Only states 0, 1 and 4 hide the download button. For example, a record in state 1
            // hides it, while a record in state 2 or 3 leaves it visible.
            if (localRing != null) {
                switch (localRing.state) {
                case 0:
                    downloadButton.setVisibility(View.GONE);
                    break;

                case 1:
                    downloadButton.setVisibility(View.GONE);
                    break;

                case 4:
                    downloadButton.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ring_download, container, false);
        }

        initViews();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a MainActivity.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        readArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_download:
            // The removal is committed before the broadcast is sent, but the commit is scheduled,
            // so the broadcast may be delivered while the panel is still attached.
            closeFragment();
            activity.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
            break;
        case R.id.btn_m1:
            downloadRing();
            break;
        case R.id.btn_m2:
            orderRing();
            break;
        default:
            break;
        }
    }
}
