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
	private static final float TOP_MARGIN = ViewUtils.scale(88.0F);
    /**
     * Used as the title text size, not as a width.
     */
    private static final float TITLE_WIDTH = ViewUtils.scale(40.0F);
    private static final float BUTTON_LEFT = ViewUtils.scale(142.0F);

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
		// Stored before initViews because initViews attaches it to the buttons.
		this.listener = listener;

		// 初始化控件
		initViews();
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		// 标题栏
		ViewUtils.setSize(rootView, 0.0f, TOP_MARGIN);

		// 标题
		titleView = (TextView) rootView.findViewById(R.id.txt_title);
		ViewUtils.setTextSize(titleView, TITLE_WIDTH);

		// 返回按钮
		Button btnBack = (Button) rootView.findViewById(R.id.btn_back);
		// Each button is optional; layouts without it are skipped. All buttons share one listener,
		// so it must tell them apart by view id.
		if (btnBack != null) {
			// Buttons take the full title bar height, TOP_MARGIN.
			ViewUtils.setSize(btnBack, BUTTON_LEFT, TOP_MARGIN);
			btnBack.setOnClickListener(listener);
		}

		// 我的铃音按钮
		Button btnPublishRing = (Button) rootView.findViewById(R.id.btn_my_rings);
		if (btnPublishRing != null) {
			ViewUtils.setSize(btnPublishRing, BUTTON_LEFT, TOP_MARGIN);
			btnPublishRing.setOnClickListener(listener);
		}

		// 设置按钮
		Button btnSetting = (Button) rootView.findViewById(R.id.btn_setting);
		if (btnSetting != null) {
			ViewUtils.setSize(btnSetting, BUTTON_LEFT, TOP_MARGIN);
			btnSetting.setOnClickListener(listener);
		}
	}

	/**
	 * 设置标题
	 * @param titleId标题资源Id
	 */
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}
}
