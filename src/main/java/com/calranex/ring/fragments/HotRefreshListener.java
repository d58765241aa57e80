/*
 * Binds the shared paging logic to a HotFragment. Page state is read from the fragment, and each
 * load requests the fragment's topic id and type at its page size, with the reply going to its
 * handler.
 */
package com.calranex.ring.fragments;

import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.share.ClickReporter;

/**
 * Pages of a tab's topic (206 rings, 208 RBT rings).
 */
class HotRefreshListener extends PageRefreshListener {

	final HotFragment fragment;

	HotRefreshListener(HotFragment fragment) {
		super(fragment.pullListView);
		this.fragment = fragment;
	}

	@Override
	PageInfo pageInfo() {
		return fragment.pageInfo;
	}

	@Override
	void load(int page) {
		ClickReporter.loadTopicRings(fragment.handler, fragment.topicId, fragment.topicType, page, fragment.pageSize);
	}
}
