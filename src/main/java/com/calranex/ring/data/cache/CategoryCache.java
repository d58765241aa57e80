package com.calranex.ring.data.cache;

import com.calranex.ring.list.LocalRingList;

/**
 * Categories loaded during the splash (CategoryItem); the tabs read entries 0, 1 and 2.
 */
public class CategoryCache {
	public static final LocalRingList categories = new LocalRingList();
}
