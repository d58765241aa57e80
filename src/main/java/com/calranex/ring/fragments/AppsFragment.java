/*
 * Shows a paged, pull-to-refresh list of ring items and opens an item's detail page when it is
 * tapped. onCreateView inflates the layout once and finds the list view. onResume then calls
 * setupList, which builds the list, adapter and refresh listener only on its first run. Pages
 * arrive as messages to handleMessage: a first page replaces the list content, later pages are
 * appended, and the adapter reads the shared ringList directly. Reaching the last page limits
 * pulling to the start edge.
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

import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.objects.RingItem;
import com.calranex.ring.objects.RingListResult;
import com.calranex.ring.util.ActivityNavigator;
import com.calranex.ring.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wtyt.free.mobile.callvioce.R;

public class AppsFragment extends BaseFragment implements
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final float itemPadding = ViewUtils.dpToPx(4);
	private static final float iconSize = ViewUtils.dpToPx(72);
	private static final float descTextSize = ViewUtils.dpToPx(18);
	private static final float nameTextSize = ViewUtils.dpToPx(28);
	private static final float buttonTextSize = ViewUtils.dpToPx(26);
	/**
	 * Shared with AppsAdapter, which reads its size and items. It is created in setupList, so it
	 * stays null until the first onResume.
	 */
	LocalRingList ringList;
	/**
	 * Replaced by the paging info of each page result in handleMessage.
	 */
	PageInfo pageInfo;
	private View rootView;
	PullToRefreshListView listView;
	private AppsAdapter adapter;
	DisplayImageOptions imageOptions;
	final int appsTopicId = 55;
	final int pageSize = 20;

	/**
	 * Loading, empty-URI and failure states all show the same placeholder icon. RGB_565 with
	 * in-sample scaling keeps decoded bitmaps small, and results are cached both in memory and on
	 * disk. Runs on every onCreateView.
	 */
	private void initImageOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.apps_img_icon);
		builder.showImageForEmptyUri(R.drawable.apps_img_icon);
		builder.showImageOnFail(R.drawable.apps_img_icon);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		imageOptions = builder.build();
	}

	/**
	 * The first call creates the list, adapter and listeners. Later calls, one per onResume(), only
	 * refresh the adapter, so loaded pages are kept.
	 */
	private void setupList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			ringList = new LocalRingList();
			adapter = new AppsAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setScrollingWhileRefreshingEnabled(true);
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(new RefreshListener(this));
			// Puts the list into the refreshing state without scrolling the header into view, so
			// the first page load starts as soon as the list is set up.
			listView.setRefreshing(false);
		}
	}

	@Override
	public void closeFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}

	public void initViews() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.plv_app);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,
				container,
				savedInstanceState);
		// The inflated view is kept across view recreations and returned again, while initViews
		// and initImageOptions still run each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_apps,
					container, false);
		}
		initViews();
		initImageOptions();
		return rootView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 99997:
			if (msg.obj instanceof RingListResult) {
				RingListResult result = (RingListResult) msg.obj;
				// last page reached: only pull-to-refresh from the start remains
				if (result.pageInfo.currentPage == result.pageInfo.pageCount) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				pageInfo = result.pageInfo;
				// A page numbered 1 clears the list before appending, so a pull from the start
				// replaces the content instead of duplicating it. For example, pulling page 1 with
				// 20 items after pages 1 and 2 were loaded leaves 20 items.
				if (1 == result.pageInfo.currentPage) {
					ringList.clear();
				}
				ringList.addAll(result.items);
				adapter.notifyDataSetChanged();
			}
			// Runs even when obj is not a RingListResult, so this message always ends the refresh
			// indicator.
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setupList();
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
	public void onItemClick(AdapterView parent,
			View view,
			int position,
			long id) {
		// the list view's header takes position 0
		RingItem item = (RingItem) ringList.get(position - 1);
		ActivityNavigator.openDetail(activity,
				item.detailUrl);
	}

}
