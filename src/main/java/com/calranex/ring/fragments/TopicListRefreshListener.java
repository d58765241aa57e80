/*
 * Binds the shared paging logic to a TopicListFragment, requesting pages of topics at the
 * fragment's page size, with the results sent to its handler.
 */
package com.calranex.ring.fragments;

import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.share.ClickReporter;

/**
 * Pages of the topic list (205).
 */
class TopicListRefreshListener extends PageRefreshListener {

	final TopicListFragment fragment;

	TopicListRefreshListener(TopicListFragment fragment) {
		super(fragment.pullListView);
		this.fragment = fragment;
	}

	@Override
	PageInfo pageInfo() {
		return fragment.pageInfo;
	}

	@Override
	void load(int page) {
		ClickReporter.loadTopics(fragment.handler, page, fragment.pageSize);
	}
}
