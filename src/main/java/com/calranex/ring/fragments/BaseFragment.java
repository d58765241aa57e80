package com.calranex.ring.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.calranex.ring.activities.BackHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's pages: the host activity, the image loader and a handler for the results of
 * the server's requests.
 */
@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment implements BackHandler {
	public Activity activity;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseFragment.this.handleMessage(msg);
		}
	};

	public void handleMessage(Message msg) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void closeFragment() {
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public boolean isSubFragmentShown() {
		return false;
	}
}
