/*
 * Supports row recycling in list adapters. get either recovers the holder stored in a recycled
 * row's tag or inflates a new row and tags it. getView then caches each child found by id in a
 * SparseArray, so findViewById runs once per id per row.
 */
package com.obdaza.ecantonfair.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of CommonAdapter: keeps the row view, its parent and the views found in it.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private ViewGroup mParent;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mParent = parent;
		// attachToRoot false gives the root layout params from parent but leaves adding the row to
		// the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or a new one with layoutId inflated when convertView is null. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// convertView must be a row this class inflated; a row carrying any other tag fails this
		// cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row may come back with a different parent, so the stored parent is refreshed
		// on every reuse.
		holder.mParent = parent;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** The parent the row is shown in. */
	public ViewGroup getViewGroup() {
		return mParent;
	}

	/** The child with viewId, looked up once. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A null from findViewById is stored too, but SparseArray.get then returns null again,
			// so a missing id is looked up on every call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: a wrong T surfaces as ClassCastException where the caller assigns
		// the result.
		return (T) view;
	}
}
