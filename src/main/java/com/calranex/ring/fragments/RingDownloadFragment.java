/*
 * Shows a ring's name, artist and price and offers up to two download buttons, each of which pays
 * for one file type by sending a text message. onCreateView inflates the layout and runs initViews
 * to find and size the views. bindArguments then reads the topic, SMS info and ring on every
 * resume and fills those views. A button click calls sendSms with its file type. That method sends
 * the message to the number in SmsInfo with a PendingIntent that broadcasts the ring and topic
 * data once the first part is sent, then closes the fragment.
 */
package com.calranex.ring.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.ring.activities.MainActivity;
import com.calranex.ring.data.RingFileLookup;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.SmsInfo;
import com.calranex.ring.util.PriceFormatter;
import com.calranex.ring.util.ViewUtils;

import java.util.ArrayList;

import wtyt.free.mobile.callvioce.R;

public class RingDownloadFragment extends BaseFragment implements
		View.OnClickListener {

	private static final float imageTopHeight = ViewUtils.dpToPx(34);
	private static final float infoHeight = ViewUtils.dpToPx(296);
	private static final float titleSize = ViewUtils.dpToPx(28);
	private static final float titleMarginTop = ViewUtils.dpToPx(22);
	private static final float artistMarginTop = ViewUtils.dpToPx(5);
	private static final float payMsgSize = ViewUtils.dpToPx(18);
	private static final float payMsgMarginTop = ViewUtils.dpToPx(24);
	private static final float buttonRowMarginTop = ViewUtils.dpToPx(30);
	private static final float buttonWidth = ViewUtils.dpToPx(257);
	private static final float buttonHeight = ViewUtils.dpToPx(64);
	private static final float buttonMargin = ViewUtils.dpToPx(14);
	private static final float buttonTextSize = ViewUtils.dpToPx(24);
	/**
	 * Set in onAttach; the cast there requires a MainActivity as host and throws
	 * ClassCastException for any other activity.
	 */
	private MainActivity mainActivity;
	private View rootView;
	private Ring ring;
	private int topicId;
	private int topicType;
	private SmsInfo smsInfo;
	private TextView nameView;
	private TextView artistView;
	private TextView payMsgView;
	private Button buttonM1;
	private Button buttonM2;
	private Button buttonM3;
	private Button buttonM4;

	/**
	 * Does nothing when smsInfo or ring is null, for example when the arguments lack them, and the
	 * fragment then stays open.
	 */
	private void sendSms(String ringType) {
		SmsInfo sms = smsInfo;
		Ring r = ring;
		if (sms != null && r != null) {
			// Whatever receives the broadcast gets the ring, both topic values and the chosen file
			// type, such as "M2".
			Intent intent = new Intent("com.calranex.ring.SendMessageReceiver");
			intent.putExtra("ring", r);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_type", topicType);
			intent.putExtra("ring_file_type", ringType);
			// With request code 0 and FLAG_UPDATE_CURRENT, a later send whose pending intent for
			// the same action is still outstanding replaces that intent's extras instead of
			// creating a second one.
			PendingIntent sentPI = PendingIntent.getBroadcast(mainActivity, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// the message template carries a placeholder that is replaced by the ring id
			String content = sms.content.replace("259338", String.valueOf(r.id));
			SmsManager manager = SmsManager.getDefault();
			// Content longer than one SMS is split into several parts; short content gives a list
			// of one.
			ArrayList<String> messages = manager.divideMessage(content);
			// only the first part reports its sending result
			for (String smsString : messages) {
				manager.sendTextMessage(sms.number, null, smsString, sentPI, null);
				sentPI = null;
			}
			// Runs only after every part has been handed to SmsManager.
			closeFragment();
		}
	}

	@Override
	public void closeFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}

	public void initViews() {
		// Makes clicks on the root view reach onClick as well.
		rootView.setOnClickListener(this);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.img_top);
		ViewUtils.setSize(imageView, 0, imageTopHeight);
		LinearLayout layoutInfo = (LinearLayout) rootView.findViewById(R.id.layout_info);
		ViewUtils.setSize(layoutInfo, 0, infoHeight);
		nameView = (TextView) layoutInfo.findViewById(R.id.txt_name);
		ViewUtils.setTextSize(nameView, titleSize);
		ViewUtils.setMargins(nameView, 0, titleMarginTop,
				0, 0);
		artistView = (TextView) layoutInfo.findViewById(R.id.txt_artist);
		ViewUtils.setTextSize(artistView, titleSize);
		ViewUtils.setMargins(artistView, 0, artistMarginTop,
				0, 0);
		payMsgView = (TextView) layoutInfo.findViewById(R.id.txt_pay_msg);
		ViewUtils.setTextSize(payMsgView, payMsgSize);
		ViewUtils.setMargins(payMsgView, 0, payMsgMarginTop,
				0, 0);
		LinearLayout layoutButtons = (LinearLayout) layoutInfo
				.findViewById(R.id.layout_button);
		ViewUtils.setMargins(layoutButtons, 0, buttonRowMarginTop,
				0, 0);
		buttonM1 = (Button) layoutButtons.findViewById(R.id.btn_m1);
		ViewUtils.setSize(buttonM1, buttonWidth,
				buttonHeight);
		ViewUtils.setMargins(buttonM1, buttonMargin, 0,
				buttonMargin, 0);
		ViewUtils.setTextSize(buttonM1, buttonTextSize);
		buttonM1.setOnClickListener(this);
		buttonM2 = (Button) layoutButtons.findViewById(R.id.btn_m2);
		ViewUtils.setSize(buttonM2, buttonWidth,
				buttonHeight);
		ViewUtils.setMargins(buttonM2, buttonMargin, 0,
				buttonMargin, 0);
		ViewUtils.setTextSize(buttonM2, buttonTextSize);
		buttonM2.setOnClickListener(this);
		buttonM3 = (Button) layoutButtons.findViewById(R.id.btn_m3);
		ViewUtils.setSize(buttonM3, buttonWidth,
				buttonHeight);
		ViewUtils.setMargins(buttonM3, buttonMargin, 0,
				buttonMargin, 0);
		ViewUtils.setTextSize(buttonM3, buttonTextSize);
		buttonM3.setOnClickListener(this);
		buttonM4 = (Button) layoutButtons.findViewById(R.id.btn_m4);
		ViewUtils.setSize(buttonM4, buttonWidth,
				buttonHeight);
		ViewUtils.setMargins(buttonM4, buttonMargin, 0,
				buttonMargin, 0);
		ViewUtils.setTextSize(buttonM4, buttonTextSize);
		buttonM4.setOnClickListener(this);
	}

	/**
	 * Must run after initViews, because it writes into the views found there; onResume() calls it each
	 * time. A missing topic key reads as 0.
	 */
	public void bindArguments() {
		Bundle arguments = getArguments();
		topicId = arguments.getInt("topic_id");
		topicType = arguments.getInt("topic_type");
		// Both parcelables are null when their keys are missing. Then no text is bound and sendSms
		// becomes a no-op.
		smsInfo = arguments.getParcelable("sms_info");
		ring = arguments.getParcelable("ring");

		if (ring != null) {
			nameView.setText(this.getString(R.string.ring_name, ring.name));
			artistView.setText(this.getString(R.string.ring_artist, ring.artist));
			payMsgView.setText(this.getString(R.string.ring_pay_msg, PriceFormatter.format(ring.price)));

			// show at most two download buttons, in the order M2, M3, M1, M4
			int buttonCount = 0;
			// Buttons are only made visible here, never hidden, so their starting visibility comes
			// from the layout. For example, if files exist for M3, M1 and M4 but not for M2, then
			// M3 and M1 are shown and M4 is not touched.
			if (RingFileLookup.getFilePath(ring, "M2") != null) {
				buttonM2.setVisibility(View.VISIBLE);
				buttonCount++;
			}
			if (buttonCount < 2 && RingFileLookup.getFilePath(ring, "M3") != null) {
				buttonM3.setVisibility(View.VISIBLE);
				buttonCount++;
			}
			if (buttonCount < 2 && RingFileLookup.getFilePath(ring, "M1") != null) {
				buttonM1.setVisibility(View.VISIBLE);
				buttonCount++;
			}
			if (buttonCount < 2 && RingFileLookup.getFilePath(ring, "M4") != null) {
				buttonM4.setVisibility(View.VISIBLE);
				buttonCount++;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,
				container,
				savedInstanceState);
		// Inflated once and reused, while initViews runs again and sets up the same views.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ring_download,
					container, false);
		}
		initViews();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		bindArguments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_download:
			// Closes without sending any SMS, then broadcasts the refresh action through the host
			// activity.
			closeFragment();
			mainActivity.sendBroadcast(new Intent(
					"com.calranex.ring.refresh_adapter"));
			break;
		case R.id.btn_m1:
			sendSms("M1");
			break;
		case R.id.btn_m2:
			sendSms("M2");
			break;
		case R.id.btn_m3:
			sendSms("M3");
			break;
		case R.id.btn_m4:
			sendSms("M4");
			break;
		default:
			break;
		}
	}
}
