/*
 * Switches the shown page to one of four topic or app tabs.
 */
package com.calranex.ring.ui;

public interface TabListener {
	void showHotTopic();

	void showNewTopic();

	void showNewYearTopic();

	void showRecommendApp();
}
