/*
 * Supplies the rows of DownloadedFragment's list. The row count and each row's ring are read from
 * the fragment's ringList field on every call, so the fragment refreshes the list by replacing
 * ringList and calling notifyDataSetChanged rather than passing data in. getItem and getItemId
 * both return the position itself.
 */
package com.calranex.ring.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.ui.LocalRingHolder;

import wtyt.free.mobile.callvioce.R;

class DownloadedAdapter extends BaseAdapter {

	final DownloadedFragment fragment;
	
	DownloadedAdapter(DownloadedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.ringList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LocalRingHolder viewHolder;
		
		// Only a freshly inflated row gets a new holder with the fragment as its listener; a
		// recycled row takes its holder from the tag and is only rebound.
		if (null==convertView) {
			view = fragment.activity.getLayoutInflater().inflate(R.layout.layout_local_item, null);
			viewHolder = new LocalRingHolder(view);
			viewHolder.setListener(fragment);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (LocalRingHolder) view.getTag();
		}
		
		LocalRing ring = (LocalRing) fragment.ringList.get(position);
		viewHolder.bindData(position, ring);
		
		return view;
	}

}
