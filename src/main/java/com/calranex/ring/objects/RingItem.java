/*
 * One app entry, parsed from the server's apps list by ClickReporter.
 */
package com.calranex.ring.objects;

public class RingItem {
	public int id;
	public String name;
	public String summary;
	public String iconUrl;
	public String detailUrl;
}
