package com.obdaza.ecantonfair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose interception of its children's touches can be switched off.
 */
public class MyScrollView extends ScrollView {

	private boolean mTouchIntercept = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** False: the scroll view never takes a touch away from its children. */
	public void setTouchIntercept(boolean touchIntercept) {
		mTouchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchIntercept && super.onInterceptTouchEvent(ev);
	}
}
