/*
 * Drives the home screen's four tab buttons, each sized and wired to this holder. A click
 * refreshes the first three labels from the category cache, disables the clicked tab, re-enables
 * the previously selected one and calls the matching TabListener method. selectedTab is the only
 * state kept between clicks. clickFirstTab simulates a tap on the first tab through the same path.
 */
package com.calranex.ring.ui;

import android.view.View;
import android.widget.Button;

import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.objects.CategoryItem;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

/**
 * 首页标签显示控制类
 */
public class TabBarHolder implements View.OnClickListener {
	// 标签适配尺寸
	private static final float TAB_WIDTH = ViewUtils.scale(154.0F);
    private static final float TAB_HEIGHT = ViewUtils.scale(64.0F);
    private static final float TAB_MARGIN = ViewUtils.scale(8.0F);
    private static final float TAB_TEXT_SIZE = ViewUtils.scale(28.0F);

	// 页面视图
	private View rootView;
	
	// 热门榜单
	private Button btnHot;
	// 最新上架
	private Button btnNew;
	// 新年exclusive
	private Button btnNewYear;
	// 推荐应用
	private Button btnRecommendApp;

	// 切换监听器
	private TabListener tabListener;
	// 当前选端
	private View selectedTab;

	/**
	 * 构建方法
	 * 
	 * @param rootView界面视图
	 */
	public TabBarHolder(View rootView) {
		this.rootView = rootView;
		initViews();
	}

	/**
	 * 更新标签文字
	 */
	private void updateTabTexts() {
		// 更新标签名称
		btnHot.setText(((CategoryItem) CategoryCache.categories.get(0)).name);
		// Categories 0, 1 and 2 are read by index, so the cache needs at least three entries
		// whenever any tab is clicked. The fourth tab's text is never changed here.
		btnNew.setText(((CategoryItem) CategoryCache.categories.get(1)).name);
		btnNewYear.setText(((CategoryItem) CategoryCache.categories.get(2)).name);
	}
	
	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		// 热门榜单标签
		btnHot = (Button) rootView.findViewById(R.id.btn_hot);
		ViewUtils.setSize(btnHot, TAB_WIDTH, TAB_HEIGHT);
		ViewUtils.setMargins(btnHot, 0.0f, 0.0f, TAB_MARGIN, 0.0f);
		ViewUtils.setTextSize(btnHot, TAB_TEXT_SIZE);
		btnHot.setOnClickListener(this);

		// 最新上架标签
		btnNew = (Button) rootView.findViewById(R.id.btn_new);
		ViewUtils.setSize(btnNew, TAB_WIDTH, TAB_HEIGHT);
		ViewUtils.setMargins(btnNew, 0.0f, 0.0f, TAB_MARGIN, 0.0f);
		ViewUtils.setTextSize(btnNew, TAB_TEXT_SIZE);
		btnNew.setOnClickListener(this);

		// 新年exclusive标签
		btnNewYear = (Button) rootView.findViewById(R.id.btn_newyear);
		ViewUtils.setSize(btnNewYear, TAB_WIDTH, TAB_HEIGHT);
		ViewUtils.setMargins(btnNewYear, 0.0f, 0.0f, TAB_MARGIN, 0.0f);
		ViewUtils.setTextSize(btnNewYear, TAB_TEXT_SIZE);
		btnNewYear.setOnClickListener(this);

		// 推荐应用标签
		btnRecommendApp = (Button) rootView.findViewById(R.id.btn_recommend_app);
		ViewUtils.setSize(btnRecommendApp, TAB_WIDTH, TAB_HEIGHT);
		ViewUtils.setTextSize(btnRecommendApp, TAB_TEXT_SIZE);
		// The last tab gets no right margin, unlike the three tabs before it.
		btnRecommendApp.setOnClickListener(this);
	}
	
	/**
	 * 设置标签切换监听器
	 * @param listener监听器
	 */
	public void setTabListener(TabListener listener) {
		tabListener = listener;
	}
	
	/**
	 * 点击第一个标签
	 */
	public void clickFirstTab() {
		// The tap goes through onClick, so a TabListener must be set first. Otherwise the tap only
		// refreshes the labels and no tab is selected.
		btnHot.performClick();
	}

	/**
	 * 标签选择变更处理
	 * 
	 * @param v当前选择的视图对象
	 */
	@Override
	public void onClick(View v) {
		// 更新标签文字
		updateTabTexts();
		
		// 切换内容显示
		if (tabListener != null) {
			// 重置标签状态
			if (selectedTab != null) {
				// The chosen tab is disabled so it cannot be clicked again while selected, and the
				// previously selected tab is re-enabled so it can be picked later.
				selectedTab.setEnabled(true);
			}

			// 设置新的标签
			selectedTab = v;
			selectedTab.setEnabled(false);

			// 通知切换
			switch (v.getId()) {
			// 热门榜单
			case R.id.btn_hot:
				tabListener.showHotTopic();
				break;
			// 最新上架
			case R.id.btn_new:
				tabListener.showNewTopic();
				break;
			// 新年exclusive
			case R.id.btn_newyear:
				tabListener.showNewYearTopic();
				break;
			// 推荐应用
			case R.id.btn_recommend_app:
				tabListener.showRecommendApp();
				break;
			}
		}
	}
}
