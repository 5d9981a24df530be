/*
 * Extends ScrollView with two changes. setTouchIntercept switches off onInterceptTouchEvent so
 * children keep their drags. measureChildWithMargins gives the child a bounded AT_MOST height in
 * place of ScrollView's unspecified one.
 */
package com.obdaza.ecantonfair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose interception of its children's touches can be switched off. Its content is measured
 * with a large AT_MOST height rather than UNSPECIFIED, so the grids inside it take the height of all
 * their rows instead of one.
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
		// When disabled it returns false before super runs, so the scroll view neither intercepts
		// nor starts a scroll from the gesture.
		return mTouchIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
			int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		// A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// it can carry; the child's own height and vertical margins play no part in this spec.
		child.measure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
