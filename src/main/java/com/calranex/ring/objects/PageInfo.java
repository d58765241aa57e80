/*
 * Paging state of a list, made of its current page and its total number of pages.
 */
package com.calranex.ring.objects;

public class PageInfo {
	public int currentPage;
	public int pageCount;
}
