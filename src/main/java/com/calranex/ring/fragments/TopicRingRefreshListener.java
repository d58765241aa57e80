/*
 * Binds the shared paging logic to a TopicDetailFragment and requests pages for the id and type of
 * its current topic. The topic must be set before any load, and the results go to the fragment's
 * handler.
 */
package com.calranex.ring.fragments;

import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.share.ClickReporter;

/**
 * Pages of the shown topic's rings (206 rings, 208 RBT rings).
 */
class TopicRingRefreshListener extends PageRefreshListener {

	final TopicDetailFragment fragment;

	TopicRingRefreshListener(TopicDetailFragment fragment) {
		super(fragment.pullListView);
		this.fragment = fragment;
	}

	@Override
	PageInfo pageInfo() {
		return fragment.pageInfo;
	}

	@Override
	void load(int page) {
		ClickReporter.loadTopicRings(fragment.handler, fragment.topic.id, fragment.topic.type, page, fragment.pageSize);
	}
}
