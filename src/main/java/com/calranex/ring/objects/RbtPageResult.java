/*
 * One page of colour rings together with its paging state.
 */
package com.calranex.ring.objects;

import com.calranex.ring.list.LocalRingList;

public class RbtPageResult {
	public PageInfo pageInfo;
	// of RBTRing
	public LocalRingList rings = new LocalRingList();
}
