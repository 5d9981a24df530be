/*
 * ArrayAdapter built from an array only: each element's toString is shown in layout
 * textViewResourceId, whose root must be a TextView.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Plain array adapter for spinners.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
	}
}
