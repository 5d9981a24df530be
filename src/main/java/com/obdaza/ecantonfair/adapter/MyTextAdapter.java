/*
 * Lists strings, each in the tv_text view of listview_item_text. ArrayAdapter uses the caller's
 * list itself, so add and remove through the adapter change that list.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obdaza.ecantonfair.R;

import java.util.List;

/**
 * One text row (listview_item_text) per string; getItem returns the string.
 */
public class MyTextAdapter extends ArrayAdapter<String> {

	public MyTextAdapter(Context context, List<String> items) {
		super(context, R.layout.listview_item_text, R.id.tv_text, items);
	}
}
