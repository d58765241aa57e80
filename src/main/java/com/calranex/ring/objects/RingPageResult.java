/*
 * One page of rings with paging info and SMS purchase details; smsInfo is non-null from
 * construction.
 */
package com.calranex.ring.objects;

import com.calranex.ring.list.LocalRingList;

public class RingPageResult {
	public PageInfo pageInfo;
	// of Ring
	public LocalRingList rings = new LocalRingList();
	public SmsInfo smsInfo = new SmsInfo();
}
