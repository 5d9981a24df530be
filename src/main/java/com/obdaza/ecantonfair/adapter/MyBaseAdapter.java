/*
 * Shared base of the list and grid adapters. It holds the context, the caller's list and an
 * inflater, answers count, item and id by position, and offers get to find a row's child by the
 * text name of its id. Subclasses build the rows themselves, cache them in viewMap and set aq. The
 * width and listener constructors store neither value; both end in the two-argument one.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the list and grid adapters. The caller's list is held by reference, so items the caller
 * appends show after notifyDataSetChanged.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List mDatas;
	protected LayoutInflater mInflater;
	/** Rows already built, by position; subclasses fill it. */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/** Image loader of the rows; created by the subclass from its first row. */
	protected AQuery aq;

	public MyBaseAdapter(Context context, List datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	/** Subclasses keep the width themselves. */
	public MyBaseAdapter(Context context, List datas, int screenWidth) {
		this(context, datas);
	}

	/** Subclasses keep the listener themselves. */
	public MyBaseAdapter(Context context, List datas, OnMyItemClickListener onItemClickListener) {
		this(context, datas);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem on it throws.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	/**
	 * Finds a child of root by the name of its id, e.g. "tv_product_name".
	 */
	public View get(View root, String idName) {
		// getIdentifier resolves the name at run time and returns 0 when no id has that name; it
		// is slower than an R.id constant.
		int id = mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName());
		return root.findViewById(id);
	}

	/** Click on an item of the adapter's rows. */
	public interface OnMyItemClickListener {
	}
}
