/*
 * ImageView subclass with no behaviour of its own; it only passes the context and XML attributes
 * from inflation on to ImageView.
 */
package com.obdaza.ecantonfair.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the banner, guide and product pictures.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
