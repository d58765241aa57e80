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

import com.calranex.ring.lists.LocalRingList;
import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.objects.Topic;
import com.calranex.ring.objects.TopicPage;
import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.ViewUtils;
import com.b.a.b.d_2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wtyt.free.mobile.callvioce.R;

/**
 * Paged pull-to-refresh list of topics. Tapping one opens a TopicDetailFragment in layout_library.
 */
public class TopicListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private ImageView loadingView;
    PullToRefreshListView pullListView;

    private BaseFragment detailFragment;

    private TopicListAdapter adapter;

    PageInfo pageInfo;
    /**
     * Holds Topic objects, which are cast on read. It is created in initList, so handleMessage and
     * the adapter depend on initList running first.
     */
    LocalRingList topics;
    d_2 imageOptions;

    private static final float loadingWidth = ViewUtils.scale(168f);
    private static final float loadingHeight = ViewUtils.scale(36f);

    private final int pageSize = 20;

    private void initOptions() {
        com.b.a.b.f builder = new com.b.a.b.f();
        builder.a(R.drawable.topic_img_cover1);
        builder.b(R.drawable.topic_img_cover1);
        builder.c(R.drawable.topic_img_cover1);
        builder.a(Bitmap.Config.RGB_565);
        builder.a(com.b.a.b.a.e.IN_SAMPLE_INT);
        builder.a(true);
        builder.b(true);
        imageOptions = builder.a();
    }

    /**
     * Only the first call creates the list and starts the first refresh. Later calls just redraw
     * the rows.
     */
    private void initList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            topics = new LocalRingList();
            adapter = new TopicListAdapter(this);
            pullListView.setAdapter(adapter);
            pullListView.setOnItemClickListener(this);
            pullListView.setScrollingWhileRefreshingEnabled(true);
            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullListView.setOnRefreshListener(new TopicListRefreshListener(this));
            pullListView.setRefreshing(false);
        }
    }

    /**
     * When the detail has its own sub fragment open, that one is closed first, so each back step
     * closes the innermost layer.
     */
    @Override
    public void closeFragment() {
        if (detailFragment != null && detailFragment.isSubFragmentShown()) {
            detailFragment.closeFragment();
        } else {
            FragmentTransaction manager = e().a();
            if (isSubFragmentShown()) {
                manager.a(detailFragment);
            } else {
                manager.a(this);
            }
            manager.a();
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
                             android.os.Bundle savedInstanceState) {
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
                    // The last page stops pull-up paging, and page 1 replaces the rows instead of
                    // appending.
                    if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    pageInfo = result.pageInfo;
                    if (1 == result.pageInfo.currentPage) {
                        topics.clear();
                    }
                    topics.addAll(result.topics);
                    adapter.notifyDataSetChanged();
                }

                // Runs even when obj is not a TopicPage, so the loading image always gives way to
                // the list.
                pullListView.k();
                loadingView.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void i() {
        super.i();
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
        // The list counts a header row at position 0, so position 1 maps to topics[0].
        Topic topic = (Topic) topics.get(position - 1);
        FragmentTransaction manager = e().a();
        detailFragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", topic);
        detailFragment.b(bundle);
        manager.a(R.id.layout_library, detailFragment);
        manager.a();
    }

    @Override
    public boolean isSubFragmentShown() {
        // The detail counts as shown when it has a sub fragment open or when f() holds for it.
        if (detailFragment != null && (detailFragment.isSubFragmentShown() || detailFragment.f())) {
            return true;
        }
        return super.isSubFragmentShown();
    }

}
