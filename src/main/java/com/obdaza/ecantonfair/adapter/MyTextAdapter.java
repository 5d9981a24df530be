package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;

import java.util.List;

/**
 * One text row (listview_item_text) per string; getItem returns the string.
 */
public class MyTextAdapter extends BaseAdapter {

	private List<String> mItems;
	private LayoutInflater mInflater;

	public MyTextAdapter(Context context, List<String> items) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_text, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_text);
		tv.setText(getItem(position));
		return convertView;
	}
}
