/*
 * Shows the settings screen: a title bar and four menu items for downloaded rings, contact, share
 * and version check. The first two items add a new fragment into R.id.layout_main and remember it
 * as currentChild. closeFragment and isSubFragmentShown consult currentChild, so a close reaches
 * the innermost child first, then the child itself, and only then this fragment. When
 * UpdateChecker reports an update, the version item's label gets a red "New" suffix in full-width
 * parentheses.
 */
package com.calranex.ring.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calranex.ring.activities.Dialogs;
import com.calranex.ring.activities.MessageHandler;
import com.calranex.ring.ui.MenuItemHolder;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.ActivityNavigator;
import com.calranex.ring.util.UpdateChecker;
import com.calranex.ring.util.ViewUtils;
import com.calranex.ring.wxapi.WXEntryActivity;

import wtyt.free.mobile.callvioce.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /** 内容宽度 */
    private static final float maxContentWidth = ViewUtils.dp(620);

    private View rootView;
    /**
     * Holds the last child that was added. Showing another child overwrites it without removing
     * the earlier one, and closeFragment sets it to null once it removes a fragment itself.
     */
    private BaseFragment currentChild;

    /**
     * 显示下载铃音
     */
    private void showDownloads() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A new instance is added on each tap instead of replacing the current one, so repeated
        // taps stack children in layout_main.
        DownloadedFragment df = new DownloadedFragment();
        ft.add(R.id.layout_main, df);
        ft.commit();

        currentChild = df;
    }

    /**
     * 显示联系我们
     */
    private void showContacts() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ContactFragment cf = new ContactFragment();
        ft.add(R.id.layout_main, cf);
        ft.commit();

        currentChild = cf;
    }

    /**
     * 分享
     */
    private void shareApp() {
        // 微信分享
        ActivityNavigator.navigateTo(activity, WXEntryActivity.class);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        Dialogs.setMessageHandler(new MessageHandler(), false);
    }

    @Override
    public void closeFragment() {
        // Closes one level per call. For example, if the downloads child has its own child shown,
        // the call is delegated to it. If the downloads child is only visible, it is removed and
        // currentChild is cleared. If no child is shown, this fragment is removed.
        if (currentChild != null && currentChild.isSubFragmentShown()) {
            currentChild.closeFragment();
        } else {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (isSubFragmentShown()) {
                ft.remove(currentChild);
            } else {
                ft.remove(this);
            }
            ft.commit();

            currentChild = null;
        }
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        TitleBarHolder titleBarHolder = new TitleBarHolder(rootView.findViewById(R.id.layout_title), this);
        titleBarHolder.setTitle(R.string.title_setting);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.slv_content);
        // Only the width is given here, fixed at the 620 dp content width.
        ViewUtils.setDimensions(scrollView, maxContentWidth, 0);

        MenuItemHolder myDownloadItem = new MenuItemHolder(rootView.findViewById(R.id.layout_my_download));
        myDownloadItem.setLabelText(R.drawable.img_downloaded, getString(R.string.title_downloaded));
        myDownloadItem.setClickListener(this);

        MenuItemHolder contactItem = new MenuItemHolder(rootView.findViewById(R.id.layout_contact));
        contactItem.setLabelText(R.drawable.img_contact, getString(R.string.title_contact));
        contactItem.setClickListener(this);

        MenuItemHolder shareItem = new MenuItemHolder(rootView.findViewById(R.id.layout_share));
        shareItem.setLabelText(R.drawable.img_share, getString(R.string.title_share));
        shareItem.setClickListener(this);

        MenuItemHolder checkVerItem = new MenuItemHolder(rootView.findViewById(R.id.layout_check_ver));
        checkVerItem.setClickListener(this);
        if (UpdateChecker.hasUpdate()) {
            // The title string and the coloured suffix are joined into one HTML string, which
            // Html.fromHtml turns into a styled label.
            Spanned spanned = Html.fromHtml(new StringBuilder(getString(R.string.title_check_ver))
                    .append("<font color=\"#f64849\">\uff08New\uff09</font>").toString());
            checkVerItem.setLabelSpanned(R.drawable.img_check_ver, spanned);
        } else {
            checkVerItem.setLabelText(R.drawable.img_check_ver, getString(R.string.title_check_ver));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is disabled while its handler runs and enabled again before onClick
        // returns.
        v.setEnabled(false);

        switch (v.getId()) {
        // btn_back comes from the title bar, which TitleBarHolder was given this fragment to
        // listen to.
        case R.id.btn_back:
            closeFragment();
            break;

        case R.id.layout_my_download:
            showDownloads();
            break;

        case R.id.layout_contact:
            showContacts();
            break;

        case R.id.layout_share:
            shareApp();
            break;

        case R.id.layout_check_ver:
            checkUpdate();
            break;

        default:
            break;
        }

        v.setEnabled(true);
    }

    @Override
    public boolean isSubFragmentShown() {
        // Showing counts when the tracked child reports its own child or is visible, or when the base
        // class reports a child.
        return (currentChild != null && (currentChild.isSubFragmentShown() || currentChild.isVisible())) || super
                .isSubFragmentShown();
    }
}
