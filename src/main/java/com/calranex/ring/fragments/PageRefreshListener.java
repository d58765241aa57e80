package com.calranex.ring.fragments;

import android.widget.ListView;

import com.calranex.ring.objects.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Paging of a pull-to-refresh list: pull down loads page 1 and allows paging again, pull up the
 * page after the last one loaded.
 */
abstract class PageRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnPullEventListener<ListView> {

	PageRefreshListener(PullToRefreshListView listView) {
		// The library's setRefreshing() calls no refresh listener, so its manual refresh comes here
		listView.setOnPullEventListener(this);
	}

	abstract PageInfo pageInfo();

	abstract void load(int page);

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (PullToRefreshBase.State.MANUAL_REFRESHING == state) {
			onPullDownToRefresh(refreshView);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging starts again; the fragment narrows the mode if page 1 is the last
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		load(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(pageInfo() == null ? 1 : pageInfo().currentPage + 1);
	}
}
