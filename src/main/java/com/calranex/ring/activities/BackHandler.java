package com.calranex.ring.activities;

/**
 * A page that the back key closes level by level.
 */
public interface BackHandler {
	void closeFragment();

	boolean isSubFragmentShown();
}
