/*
 * Sizes a title bar and its title text. It attaches one shared click listener to whichever of the
 * back, my-rings and setting buttons the layout contains. setTitle changes only the title text, by
 * resource id.
 */
package com.calranex.ring.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

/**
 * 界面标题栏显示控制类
 */
public class TitleBarHolder {
	// 标签适配尺寸
	private static final float BAR_HEIGHT = ViewUtils.scale(88.0F);
    private static final float TITLE_TEXT_SIZE = ViewUtils.scale(40.0F);
    private static final float BUTTON_WIDTH = ViewUtils.scale(142.0F);

	// 页面视图
	private View rootView;
	// 单击事件监听器
	private View.OnClickListener listener;

	// 标题
	private TextView titleView;

	/**
	 * 构建方法
	 * @param view视图对象
	 * @param listener事件监听器
	 */
	public TitleBarHolder(View view, View.OnClickListener listener) {
		this.rootView = view;
		this.listener = listener;

		// 初始化控件
		initViews();
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		// 标题栏
		ViewUtils.setSize(rootView, 0.0f, BAR_HEIGHT);

		// 标题
		titleView = (TextView) rootView.findViewById(R.id.txt_title);
		ViewUtils.setTextSize(titleView, TITLE_TEXT_SIZE);

		// 返回按钮
		Button btnBack = (Button) rootView.findViewById(R.id.btn_back);
		// Each button is optional. When a layout lacks one, findViewById returns null and that
		// step is skipped.
		if (btnBack != null) {
			// Buttons take the full title bar height, BAR_HEIGHT.
			ViewUtils.setSize(btnBack, BUTTON_WIDTH, BAR_HEIGHT);
			// All the buttons present share the listener given to the constructor, which has to
			// tell them apart by view id.
			btnBack.setOnClickListener(listener);
		}

		// 我的铃音按钮
		Button btnMyRings = (Button) rootView.findViewById(R.id.btn_my_rings);
		if (btnMyRings != null) {
			ViewUtils.setSize(btnMyRings, BUTTON_WIDTH, BAR_HEIGHT);
			btnMyRings.setOnClickListener(listener);
		}

		// 设置按钮
		Button btnSetting = (Button) rootView.findViewById(R.id.btn_setting);
		if (btnSetting != null) {
			ViewUtils.setSize(btnSetting, BUTTON_WIDTH, BAR_HEIGHT);
			btnSetting.setOnClickListener(listener);
		}
	}

	/**
	 * 设置标题
	 * @param titleId标题资源Id
	 */
	public void setTitle(int titleId) {
		// This is the resource-id overload of setText, so titleId must be a string resource.
		titleView.setText(titleId);
	}
}
