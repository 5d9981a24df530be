/*
 * Gallery subclass that adds nothing of its own; the two-argument constructor lets layout XML
 * inflate it.
 */
package com.obdaza.ecantonfair.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the product pictures.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
