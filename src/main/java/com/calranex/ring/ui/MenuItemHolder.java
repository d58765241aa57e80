/*
 * Sizes a menu row's icon, label and right arrow once at construction. Callers then set the icon
 * and label and attach a click listener to the whole row. There are two label setters so the label
 * can take either plain text or a Spanned that keeps its styling spans.
 */
package com.calranex.ring.ui;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

/**
 * 菜单条目显示控制类
 */
public class MenuItemHolder {
	// 条目适配尺寸
	private static final float ITEM_HEIGHT = ViewUtils.scale(106.0F);
    private static final float ICON_SIZE = ViewUtils.scale(60.0F);
    private static final float ICON_MARGIN = ViewUtils.scale(10.0F);
    private static final float LABEL_TEXT_SIZE = ViewUtils.scale(30.0F);
	private static final float ARROW_SIZE = ViewUtils.scale(60.0F);
	private static final float ARROW_MARGIN = ViewUtils.scale(10.0F);

	// 页面视图
	private View itemView;

	// 标签
	private TextView labelView;
	// 图标
	private ImageView iconView;

	/**
	 * 构建方法
	 * @param itemView条目视图
	 */
	public MenuItemHolder(View itemView) {
		this.itemView = itemView;

		// 初始化视图
		initViews();
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		// 菜单项条目
		ViewUtils.setSize(itemView, 0.0f, ITEM_HEIGHT);

		// 图标
		iconView = (ImageView) itemView.findViewById(R.id.img_icon);
		// The icon is square and its drawable is set as a background, so the drawable passed to
		// either setter is stretched to this size.
		ViewUtils.setSize(iconView, ICON_SIZE, ICON_SIZE);
		// Only the left margin is set here. The arrow below is the mirror case, with only a right
		// margin, and both margins are computed from the same input value, 10.
		ViewUtils.setMargins(iconView, ICON_MARGIN, 0.0f, 0.0f, 0.0f);

		// 标签
		labelView = (TextView) itemView.findViewById(R.id.txt_label);
		ViewUtils.setTextSize(labelView, LABEL_TEXT_SIZE);

		// 箭头
		ImageView rightView = (ImageView) itemView.findViewById(R.id.img_arrow_right);
		ViewUtils.setSize(rightView, ARROW_SIZE, ARROW_SIZE);
		ViewUtils.setMargins(rightView, 0.0f, 0.0f, ARROW_MARGIN, 0.0f);
	}

	/**
	 * 设置标签内容
	 * 
	 * @param iconId图标资源Id
	 * @param labelSpanned标签内容
	 */
	public void setLabelSpanned(int iconId, Spanned labelSpanned) {
		// 标签图标
		iconView.setBackgroundResource(iconId);

		// 标签内容
		labelView.setText(labelSpanned);
	}

	/**
	 * 设置标签内容
	 * 
	 * @param iconId图标资源Id
	 * @param labelText标签内容
	 */
	public void setLabelText(int iconId, String labelText) {
		// 标签图标
		iconView.setBackgroundResource(iconId);

		// 标签内容
		labelView.setText(labelText);
	}

	/**
	 * 设置条目单击事件监听器
	 * 
	 * @param listener条目单击事件监听器
	 */
	public void setClickListener(View.OnClickListener listener) {
		// The listener is set on the whole row view, so a tap anywhere in the row triggers it, not
		// only a tap on the icon or label.
		itemView.setOnClickListener(listener);
	}
}
