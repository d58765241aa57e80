/*
 * Supplies rows for the fragment's pull-to-refresh list straight from the fragment's ringList, so
 * the adapter keeps no data of its own and the fragment must call notifyDataSetChanged after
 * changing that list. Each row reuses a recycled view and its tagged holder, then binds the item
 * and requests its icon with the fragment's loader and options.
 */
package com.calranex.ring.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calranex.ring.objects.RingItem;
import com.calranex.ring.ui.RingItemHolder;

import wtyt.free.mobile.callvioce.R;

class AppsAdapter extends BaseAdapter {

	final AppsFragment fragment;

	AppsAdapter(AppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return this.fragment.ringList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RingItem; code that needs the item reads ringList
		// directly, as getView does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RingItemHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered, and its holder is stored in
			// the tag so the else branch can get it back without new lookups.
			convertView = this.fragment.activity.getLayoutInflater().inflate(R.layout.layout_app_item, null);
			holder = new RingItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RingItemHolder) convertView.getTag();
		}
		RingItem item = (RingItem) this.fragment.ringList.get(position);
		holder.bindData(position, item);
		holder.loadIcon(item, this.fragment.imageLoader, this.fragment.imageOptions);
		return convertView;
	}

}
