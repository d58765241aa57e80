/*
 * Lays out one catalogue row with a divider line, a square icon, a name and a summary, using sizes
 * derived from a few scaled constants. bindData sets only the two texts. The icon is loaded
 * separately by loadIcon through an image loader and display options that the caller supplies, so
 * text can be bound without starting an image request.
 */
package com.calranex.ring.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.ring.objects.RingItem;
import com.calranex.ring.util.UrlUtils;
import com.calranex.ring.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wtyt.free.mobile.callvioce.R;

/**
 * 曲库：铃音列表单个条目显示控制类
 */
public class RingItemHolder {
	// 单个条目适配尺寸
	private static final float ITEM_WIDTH = ViewUtils.scale(640.0F);
    private static final float ITEM_HEIGHT = ViewUtils.scale(133.0F);
    private static final float LINE_HEIGHT = ViewUtils.scale(2.0F);
	private static final float ICON_SIZE = ViewUtils.scale(105.0F);
	/**
	 * Centres the icon vertically in the row height left after the divider line. With the unscaled
	 * inputs 133, 2 and 105, the gap above and below would be 13 each.
	 */
	private static final float ICON_TOP = (ITEM_HEIGHT - LINE_HEIGHT - ICON_SIZE) / 2.0f;
    private static final float ICON_MARGIN = ViewUtils.scale(27.0F);
    private static final float NAME_HEIGHT = ViewUtils.scale(26.0F);
    private static final float NAME_TOP_MARGIN = ViewUtils.scale(25.0F);
    /**
     * The text starts after the icon's left margin, the icon itself and a second margin used as a
     * gap. With the unscaled inputs this is 105 + 27 × 2 = 159.
     */
    private static final float TEXT_LEFT = ICON_SIZE + ICON_MARGIN * 2;
    private static final float TEXT_MARGIN = ICON_MARGIN;
    /**
     * The summary sits below the name's top margin and the name's height, plus another 25-unit
     * gap. With the unscaled inputs this is 25 + 26 + 25 = 76.
     */
    private static final float SUMMARY_TOP = NAME_TOP_MARGIN + NAME_HEIGHT + ViewUtils.scale(25.0F);

	// 页面视图
	private View itemView;
	private Context context;

	// 行号
	private int position;

	// 名称
	private TextView nameView;
	// 摘要
	private TextView summaryView;
	// 图标
	private ImageView iconView;

	/**
	 * 构建方法
	 * @param itemView条目视图
	 */
	public RingItemHolder(View itemView) {
		this.itemView = itemView;
		this.context = itemView.getContext();

		// 初始化视图
		initViews();
	}

	/**
	 * 初始化界面视图
	 */
	public void initViews() {
		FrameLayout layoutItem = (FrameLayout) itemView.findViewById(R.id.layout_item);
		ViewUtils.setSize(layoutItem, ITEM_WIDTH, ITEM_HEIGHT);
		
		// 条目分隔线
		ImageView imgLine = (ImageView) layoutItem.findViewById(R.id.img_line);
		ViewUtils.setSize(imgLine, 0.0f, LINE_HEIGHT);

		// 图标
		iconView = (ImageView) layoutItem.findViewById(R.id.img_icon);
		ViewUtils.setSize(iconView, ICON_SIZE, ICON_SIZE);
		ViewUtils.setMargins(iconView, ICON_MARGIN , ICON_TOP, 0.0f, 0.0f);

		// 名称
		nameView = (TextView) layoutItem.findViewById(R.id.txt_name);
		// NAME_HEIGHT also serves as the text size for both the name and the summary, so the name
		// line's height in SUMMARY_TOP matches its text size.
		ViewUtils.setTextSize(nameView, NAME_HEIGHT);
		ViewUtils.setMargins(nameView, TEXT_LEFT, NAME_TOP_MARGIN, TEXT_MARGIN, 0.0f);

		// 摘要
		summaryView = (TextView) layoutItem.findViewById(R.id.txt_summary);
		ViewUtils.setTextSize(summaryView, NAME_HEIGHT);
		ViewUtils.setMargins(summaryView, TEXT_LEFT, SUMMARY_TOP, TEXT_MARGIN, 0.0f);
	}

	/**
	 * 数据绑定
	 * 
	 * @param position行号
	 * @param ringItem实体对象
	 */
	public void bindData(int position, RingItem ringItem) {
		this.position = position;

		// 铃音名称
		nameView.setText(ringItem.name);

		// 摘要
		summaryView.setText(ringItem.summary);
	}

	/**
	 * 加载图标
	 */
	public void loadIcon(RingItem ringItem, ImageLoader imageLoader, DisplayImageOptions options) {
		// 显示图标
		String iconUrl = UrlUtils.getFullUrl(ringItem.iconUrl);
		// The item's iconUrl is first made absolute with UrlUtils.getFullUrl, and the loader then
		// fills iconView using the options the caller passed in.
		imageLoader.displayImage(iconUrl, iconView, options);
	}
}
