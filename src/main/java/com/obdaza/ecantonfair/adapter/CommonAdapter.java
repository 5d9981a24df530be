/*
 * Base adapter for rows of one layout. getView asks ViewHolder.get for the row, passing
 * convertView so that a row scrolled off screen can serve again, then calls the subclass's convert
 * with the item at that position. The list is held by reference, so changes made to it show after
 * notifyDataSetChanged. getCount treats a null list as empty, but getItem on a null list throws.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.obdaza.ecantonfair.utils.ViewHolder;

import java.util.List;

/**
 * Adapter of one row layout; subclasses bind each item in convert. A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	/**
	 * Protected so that subclasses can read them in convert.
	 */
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** Image loader for the rows; subclasses assign it. */
	protected AQuery aq;

	/**
	 * @param itemLayoutId layout of one row
	 * @param unused every caller passes 0; the adapter does not read it
	 */
	public CommonAdapter(Context context, List<T> datas, int itemLayoutId, int unused) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same holder carries the row from here to convert and back out as the returned view.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(position, holder, getItem(position));
		return holder.getConvertView();
	}

	/** Binds item to the row held by helper. */
	public abstract void convert(int position, ViewHolder helper, T item);
}
