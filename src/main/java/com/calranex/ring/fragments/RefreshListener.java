/*
 * Binds the shared paging logic to an AppsFragment's list, reading its page state and requesting a
 * page of its apps topic, with the results posted to its handler.
 */
package com.calranex.ring.fragments;

import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.share.ClickReporter;

/**
 * Pages of the apps list (99997).
 */
class RefreshListener extends PageRefreshListener {

	final AppsFragment fragment;

	RefreshListener(AppsFragment fragment) {
		super(fragment.listView);
		this.fragment = fragment;
	}

	@Override
	PageInfo pageInfo() {
		return fragment.pageInfo;
	}

	@Override
	void load(int page) {
		ClickReporter.loadApps(fragment.handler, fragment.appsTopicId, page, fragment.pageSize);
	}
}
