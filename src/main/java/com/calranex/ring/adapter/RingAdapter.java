/*
 * Same structure as RbtRingAdapter, but for Ring entries bound through RingDownloadHolder. Rows of
 * layout_ring_item are inflated once, keep their holder in the view tag, and are rebound by
 * position. Items change only through addItems and clear, and neither sends a change notification.
 */
package com.calranex.ring.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.ui.RingActionListener;
import com.calranex.ring.ui.RingDownloadHolder;
import com.calranex.ring.objects.Ring;

import wtyt.free.mobile.callvioce.R;

public class RingAdapter extends BaseAdapter {
	private LocalRingList items = new LocalRingList();
	private LayoutInflater inflater;
	/**
	 * Attached when a row is created; a later setCallback does not reach rows that already exist.
	 */
	private RingActionListener callback;
	
	public RingAdapter(Fragment fragment) {
		inflater = fragment.getActivity().getLayoutInflater();
	}
	
	public Ring getRing(int position) {
		return (Ring) items.get(position);
	}
	
	public void clear() {
		items.clear();
	}
	
	public void setCallback(RingActionListener callback) {
		this.callback = callback;
	}

	public void addItems(LocalRingList moreItems) {
		// Appends and keeps duplicates, so call clear first to replace the list.
		items.addAll(moreItems);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Position, not the Ring; getRing returns the item itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RingDownloadHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_ring_item, null);
			holder = new RingDownloadHolder(convertView);
			holder.setListener(callback);
			convertView.setTag(holder);
		} else {
			holder = (RingDownloadHolder) convertView.getTag();
		}

		holder.bindData(position, getRing(position));
		return convertView;
	}
}
