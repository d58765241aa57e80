/*
 * Feeds TopicListFragment's list straight from the fragment's fields: topics for count and rows,
 * activity for inflation, and imageLoader with imageOptions for covers, so topics must exist
 * before the list asks for a count. Rows recycle convertView and keep a TopicViewHolder in its
 * tag.
 */
package com.calranex.ring.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calranex.ring.objects.Topic;
import com.calranex.ring.ui.TopicViewHolder;

import wtyt.free.mobile.callvioce.R;

class TopicListAdapter extends BaseAdapter {

    final TopicListFragment fragment;

    TopicListAdapter(TopicListFragment f) {
        fragment = f;
    }

    @Override
    public int getCount() {
        return fragment.topics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Topic; the topic is read from fragment.topics
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        if (convertView == null) {
            convertView = fragment.activity.getLayoutInflater().inflate(R.layout.layout_topic_item, null);
            holder = new TopicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        Topic item = (Topic) fragment.topics.get(position);
        holder.bind(position, item);
        holder.loadCover(item, fragment.imageLoader, fragment.imageOptions);

        return convertView;
    }

}
