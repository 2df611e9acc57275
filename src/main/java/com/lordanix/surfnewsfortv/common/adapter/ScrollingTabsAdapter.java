/*
 * Holds an ordered list of Channel objects and inflates a new tab view on each getView call,
 * showing the channel name. None of the mutators notify observers, so callers must call
 * notifyDatasetChanged afterwards.
 */
package com.lordanix.surfnewsfortv.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.Channel;
import com.lordanix.surfnewsfortv.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScrollingTabsAdapter extends TabsAdapter {

    private List<Channel> channels = new ArrayList<Channel>();

    private LayoutInflater mInflater;

    private Activity mContext;

    public ScrollingTabsAdapter(Activity context) {
        super();
        this.mContext = context;
        mInflater = mContext.getLayoutInflater();
    }

    /**
     * Inserts at the index and shifts later channels; an index past the current size throws
     * IndexOutOfBoundsException.
     */
    public void addData(int position, Channel channel) {
        channels.add(position, channel);
    }

    public void addData(Channel channel) {
        channels.add(channel);
    }

    public void addDataAll(List<Channel> chns) {
        channels.addAll(chns);
    }

    public void clearData() {
        channels.clear();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    /**
     * Returns the live list, so edits through it bypass the other mutators.
     */
    public List<Channel> getDatas() {
        return channels;
    }

    @Override
    public View getView(int position) {
        View view = mInflater.inflate(R.layout.tab_scroll_layout, null);
        TextView tab = (TextView) view.findViewById(R.id.m_tabtxt);

        // A position past the end still returns a tab, keeping the layout's default text.
        if (position < channels.size()) {
            Channel channel = channels.get(position);
            tab.setText(StringUtil.toString(channel.getName()));
        }
        return view;
    }

    class ViewHolder {
        TextView tab;
    }

}
