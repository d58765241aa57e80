/*
 * List adapter that shows RBTRing entries from a LocalRingList. Each row is an inflated
 * layout_ring_item bound through a RbtRingHolder that the row view keeps as its tag. Callers fill
 * the adapter with addItems or empty it with clear, and neither of these notifies the list of the
 * change.
 */
package com.calranex.ring.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.ui.RbtActionListener;
import com.calranex.ring.ui.RbtRingHolder;
import com.calranex.ring.objects.RBTRing;

import wtyt.free.mobile.callvioce.R;

public class RbtRingAdapter extends BaseAdapter {
	private LocalRingList items = new LocalRingList();
	private LayoutInflater inflater;
	/**
	 * Passed to a holder only when its row is first inflated, so rows created before a later
	 * setCallback keep the earlier listener.
	 */
	private RbtActionListener callback;
	
	public RbtRingAdapter(Fragment fragment) {
		inflater = fragment.getActivity().getLayoutInflater();
	}
	
	public RBTRing getRing(int position) {
		// Casts the stored item; an entry that is not an RBTRing throws ClassCastException here.
		return (RBTRing)items.get(position);
	}
	
	public void clear() {
		items.clear();
	}
	
	public void setCallback(RbtActionListener callback) {
		this.callback = callback;
	}

	public void addItems(LocalRingList moreItems) {
		items.addAll(moreItems);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ring; getRing gives the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RbtRingHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row does not get the list's layout params.
			convertView = inflater.inflate(R.layout.layout_ring_item, null);
			holder = new RbtRingHolder(convertView);
			holder.setListener(callback);
			convertView.setTag(holder);
		} else {
			holder = (RbtRingHolder) convertView.getTag();
		}

		// Every call rebinds the holder, so a recycled row shows the ring at this position.
		holder.bindData(position, getRing(position));
		return convertView;
	}
}
