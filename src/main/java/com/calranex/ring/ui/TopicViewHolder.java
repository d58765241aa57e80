/*
 * Holds the views of one topic list row and sizes them in code. The constructor looks up the row's
 * children and applies fixed widths, heights, margins, padding and text sizes. bind fills in the
 * name and the download count, and loadCover fetches the cover image separately through Universal
 * Image Loader. Keeping image loading out of bind lets the caller decide when covers are fetched.
 */
package com.calranex.ring.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.objects.Topic;
import com.calranex.ring.util.UrlUtils;
import com.calranex.ring.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wtyt.free.mobile.callvioce.R;

public class TopicViewHolder implements View.OnClickListener {

    /**
     * Every dimension passes through ViewUtils.dp once, when the class is loaded, so all rows
     * share the same values.
     */
    private static final float itemWidth = ViewUtils.dp(620);
    private static final float itemHeight = ViewUtils.dp(170);
    private static final float backgroundWidth = ViewUtils.dp(620);
    private static final float backgroundHeight = ViewUtils.dp(155);
    private static final float backgroundMargin = ViewUtils.dp(9);
    private static final float coverWidth = ViewUtils.dp(162);
    private static final float coverHeight = ViewUtils.dp(134);
    private static final float coverMarginRight = ViewUtils.dp(20);
    private static final float arrowSize = ViewUtils.dp(60);
    private static final float numIconWidth = ViewUtils.dp(26);
    private static final float numIconHeight = ViewUtils.dp(27);
    private static final float nameTextSize = ViewUtils.dp(30);
    private static final float numMarginTop = ViewUtils.dp(26);
    private static final float numTextSize = ViewUtils.dp(24);

    private Context context;
    private View itemView;
    private ImageView cover;
    private TextView nameText;
    private TextView downloadNumText;
    private int position;

    public TopicViewHolder(View itemView) {
        this.itemView = itemView;
        this.context = itemView.getContext();
        initViews();
    }

    /**
     * The lookups are nested, with each child found inside the layout found before it. The row
     * layout must therefore keep layout_bg inside layout_item and layout_num inside layout_bg; a
     * missing id yields null, which is then handed to ViewUtils.
     */
    public void initViews() {
        FrameLayout layout = (FrameLayout) itemView.findViewById(R.id.layout_item);
        ViewUtils.setSize(layout, itemWidth, itemHeight);

        LinearLayout ll_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        ViewUtils.setSize(ll_bg, backgroundWidth, backgroundHeight);
        // Padding is set on the left and right only; top and bottom stay at 0.
        ViewUtils.setPadding(ll_bg, backgroundMargin, 0, backgroundMargin, 0);

        cover = (ImageView) ll_bg.findViewById(R.id.img_cover);
        ViewUtils.setSize(cover, coverWidth, coverHeight);
        ViewUtils.setMargin(cover, 0, 0, coverMarginRight, 0);

        ImageView indicator = (ImageView) ll_bg.findViewById(R.id.img_arrow);
        ViewUtils.setSize(indicator, arrowSize, arrowSize);

        nameText = (TextView) ll_bg.findViewById(R.id.txt_name);
        ViewUtils.setTextSize(nameText, nameTextSize);

        LinearLayout ll_num = (LinearLayout) ll_bg.findViewById(R.id.layout_num);
        ViewUtils.setMargin(ll_num, 0, numMarginTop, 0, 0);

        downloadNumText = (TextView) ll_num.findViewById(R.id.txt_download_num);
        ViewUtils.setTextSize(downloadNumText, numTextSize);

        ImageView numIcon = (ImageView) ll_num.findViewById(R.id.img_num);
        ViewUtils.setSize(numIcon, numIconWidth, numIconHeight);
    }

    public void bind(int position, Topic topic) {
        this.position = position;

        nameText.setText(topic.name);
        // The count is formatted into the download_num string resource; for example, a downloadNum
        // of 12 fills that string's placeholder with 12.
        downloadNumText.setText(context.getString(R.string.download_num, topic.downloadNum));
    }

    public void loadCover(Topic topic, ImageLoader imageLoader, DisplayImageOptions options) {
        // The cover URL goes through UrlUtils.getUrl before loading. The loader draws into the
        // cover view that initViews looked up during construction.
        imageLoader.displayImage(UrlUtils.getUrl(topic.coverUrl), cover, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
