/*
 * Gates a ViewPager's touch paging with one flag, checked both where the pager would take a touch
 * from a page and where it handles touches itself.
 */
package com.obdaza.ecantonfair.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {

	private boolean mTouchIntercept = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** False: touches are left to the pages and never turn the page. */
	public void setTouchIntercept(boolean touchIntercept) {
		mTouchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false when disabled also means the pager does not consume touches that reach
		// it directly, so they go back up to its parent.
		return mTouchIntercept && super.onTouchEvent(ev);
	}
}
