/*
 * Shows a contact page: a title bar, then four contact text fields inside a fixed-width scroll
 * view. initViews gives each field the same height, text size and left and right padding, all
 * taken from dp values that are converted to pixels in the static fields. The back button removes
 * the fragment through closeFragment.
 */
package com.calranex.ring.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calranex.ring.ui.TitleBarHolder;
import com.calranex.ring.util.ViewUtils;

import wtyt.free.mobile.callvioce.R;

public class ContactFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Converted once, when the class is loaded; every instance shares the resulting pixel sizes.
	 */
	private static final float contentWidth = ViewUtils.dpToPx(620);
	private static final float fieldHeight = ViewUtils.dpToPx(106);
	private static final float fieldTextSize = ViewUtils.dpToPx(30);
	private static final float fieldPadding = ViewUtils.dpToPx(30);
	private View rootView;

	@Override
	public void closeFragment() {
		// commit() schedules the removal on the fragment manager rather than running it at once.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}

	public void initViews() {
		// This fragment is passed in as the listener, and onClick closes the fragment for
		// btn_back.
		TitleBarHolder holder = new TitleBarHolder(rootView
				.findViewById(R.id.layout_title),
				this);
		holder.setTitle(R.string.title_contact);
		ScrollView contentView = (ScrollView) rootView
				.findViewById(R.id.slv_content);
		// Only the width is given here. Each field below is given only a height, plus fieldPadding
		// on the left and right and none on the top or bottom.
		ViewUtils.setSize(contentView,
				contentWidth, 0);
		TextView txtTel = (TextView) contentView
				.findViewById(R.id.txt_telephone);
		ViewUtils.setSize(txtTel, 0,
				fieldHeight);
		ViewUtils.setTextSize(txtTel,
				fieldTextSize);
		ViewUtils.setPaddings(txtTel,
				fieldPadding, 0,
				fieldPadding, 0);
		TextView txtWx = (TextView) contentView
				.findViewById(R.id.txt_weixin);
		ViewUtils.setSize(txtWx, 0,
				fieldHeight);
		ViewUtils.setTextSize(txtWx,
				fieldTextSize);
		ViewUtils.setPaddings(txtWx,
				fieldPadding, 0,
				fieldPadding, 0);

		TextView txtSina = (TextView) contentView.findViewById(R.id.txt_sina);
		ViewUtils.setSize(txtSina, 0,
				fieldHeight);
		ViewUtils.setTextSize(txtSina, fieldTextSize);
		ViewUtils.setPaddings(txtSina,
				fieldPadding, 0,
				fieldPadding, 0);

		TextView txtQq = (TextView) contentView.findViewById(R.id.txt_qq);
		ViewUtils.setSize(txtQq, 0,
				fieldHeight);
		ViewUtils.setTextSize(txtQq, fieldTextSize);
		ViewUtils.setPaddings(txtQq, fieldPadding,
				0, fieldPadding, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,
				container,
				savedInstanceState);
		// The layout is inflated only once and reused on later calls, but initViews still runs
		// each time and applies the sizes again to the same views.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_contact,
					container, false);
		}
		initViews();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeFragment();
			break;
		default:
			break;
		}
	}

}
