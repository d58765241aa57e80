/*
 * One page of app entries with its paging info, filled by ClickReporter.parse.
 */
package com.calranex.ring.objects;

import com.calranex.ring.list.LocalRingList;

public class RingListResult {
	public PageInfo pageInfo;
	// of RingItem
	public LocalRingList items = new LocalRingList();
}
