/*
 * One category, with its id, type and name.
 */
package com.calranex.ring.objects;

public class CategoryItem {
	public int id;
	public int type;
	public String name;
}
