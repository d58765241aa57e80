/*
 * One page of topics with its paging info, filled by ClickReporter.parse.
 */
package com.calranex.ring.objects;

import com.calranex.ring.list.LocalRingList;

public class TopicPage {
	public PageInfo pageInfo;
	// of Topic
	public LocalRingList topics = new LocalRingList();
}
