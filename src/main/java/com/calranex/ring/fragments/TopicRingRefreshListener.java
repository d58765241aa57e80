package com.calranex.ring.fragments;

import android.widget.ListView;

import com.calranex.ring.share.ClickReporter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pages of the shown topic's rings (206 rings, 208 RBT rings): pull down loads page 1, pull up the next page.
 */
class TopicRingRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnPullEventListener<ListView> {

	final TopicDetailFragment fragment;

	TopicRingRefreshListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
		// The library's setRefreshing() calls no refresh listener, so its manual refresh comes here
		fragment.pullListView.setOnPullEventListener(this);
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (PullToRefreshBase.State.MANUAL_REFRESHING == state) {
			onPullDownToRefresh(refreshView);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(fragment.pageInfo == null ? 1 : fragment.pageInfo.currentPage + 1);
	}

	private void load(int page) {
		ClickReporter.loadTopicRings(fragment.handler, fragment.topic.id, fragment.topic.type, page, fragment.pageSize);
	}
}
