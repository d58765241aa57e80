/*
 * Shows topics in pages inside a pull-to-refresh list. initList starts the first load once, and
 * handleMessage fills topics from TopicPage messages, clearing on page 1 and stopping pulls from
 * the end on the last page. A tapped row opens a TopicDetailFragment in layout_library;
 * closeFragment and isSubFragmentShown ask that detail first, so each back press closes the
 * innermost open screen.
 */
package com.calranex.ring.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.objects.Topic;
import com.calranex.ring.objects.TopicPage;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wtyt.free.mobile.callvioce.R;

public class TopicListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private ImageView loadingView;
    PullToRefreshListView pullListView;

    /**
     * The detail opened by the last row tap; closeFragment clears it once removed.
     */
    private BaseFragment detailFragment;

    private TopicListAdapter adapter;

    PageInfo pageInfo;
    /**
     * Package visible, like imageOptions, because TopicListAdapter reads them directly.
     */
    LocalRingList topics;
    DisplayImageOptions imageOptions;

    private static final float loadingWidth = ViewUtils.scale(168f);
    private static final float loadingHeight = ViewUtils.scale(36f);

    final int pageSize = 20;

    /**
     * Same decoding and caching settings as the detail screen, with a different placeholder.
     */
    private void initOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.topic_img_cover1);
        builder.showImageForEmptyUri(R.drawable.topic_img_cover1);
        builder.showImageOnFail(R.drawable.topic_img_cover1);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    private void initList() {
        // Later resumes only redraw; the first one builds the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            // topics is created before the adapter is set, because the adapter's getCount reads
            // it.
            topics = new LocalRingList();
            adapter = new TopicListAdapter(this);
            pullListView.setAdapter(adapter);
            pullListView.setOnItemClickListener(this);
            pullListView.setScrollingWhileRefreshingEnabled(true);
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullListView.setOnRefreshListener(new TopicListRefreshListener(this));
            // Starts the first refresh without scrolling; the loading image stays until
            // handleMessage gets message 205.
            pullListView.setRefreshing(false);
        }
    }

    @Override
    public void closeFragment() {
        // Example with list, detail and a download fragment open: the first back closes the
        // download through the detail, the second removes the detail here, the third removes this
        // fragment.
        if (detailFragment != null && detailFragment.isSubFragmentShown()) {
            detailFragment.closeFragment();
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (isSubFragmentShown()) {
                fragmentTransaction.remove(detailFragment);
            } else {
                fragmentTransaction.remove(this);
            }
            fragmentTransaction.commit();
            detailFragment = null;
        }
    }

    public void initViews() {
        new TitleBarHolder(rootView.findViewById(R.id.layout_title), this);

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_topic);
        loadingView = (ImageView) rootView.findViewById(R.id.img_loading);
        ViewUtils.setSize(loadingView, loadingWidth, loadingHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        }

        initViews();
        initOptions();

        return rootView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 205: {
                if (msg.obj instanceof TopicPage) {
                    TopicPage result = (TopicPage) msg.obj;
                    // When currentPage equals pageCount, for example page 2 of 2, pulling from the
                    // end is turned off.
                    if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    pageInfo = result.pageInfo;
                    // Page 1 replaces the list so a reload from the top does not repeat topics;
                    // later pages append.
                    if (1 == result.pageInfo.currentPage) {
                        topics.clear();
                    }
                    topics.addAll(result.topics);
                    adapter.notifyDataSetChanged();
                }

                // Runs for every 205 message, even when obj is not a TopicPage.
                pullListView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pull-to-refresh list positions count a header row first, so position 1 maps to
        // topics[0].
        Topic topic = (Topic) topics.get(position - 1);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Kept in detailFragment so closeFragment and isSubFragmentShown can reach it; the topic
        // goes to it as the "topic" argument, which its showTopic reads.
        detailFragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        detailFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.layout_library, detailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean isSubFragmentShown() {
        // The detail counts as shown when it has a sub fragment open or when it is visible.
        if (detailFragment != null && (detailFragment.isSubFragmentShown() || detailFragment.isVisible())) {
            return true;
        }
        return super.isSubFragmentShown();
    }

}
