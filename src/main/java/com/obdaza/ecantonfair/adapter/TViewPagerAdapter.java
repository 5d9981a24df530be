/*
 * Feeds a ViewPager from views built beforehand. instantiateItem attaches the view for a position
 * unless it already has a parent, and destroyItem detaches it only when destroyPages is set. A
 * kept page stays attached, and the parent check stops a second addView, which would throw.
 */
package com.obdaza.ecantonfair.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views; page i is views.get(i).
 */
public class TViewPagerAdapter<T extends View> extends PagerAdapter {

	private List<T> mViews;
	/** True: a page is removed from the pager when it leaves the offscreen range; false: it stays attached. */
	private boolean mDestroyPages;

	public TViewPagerAdapter(List<T> views, boolean destroyPages) {
		mViews = views;
		mDestroyPages = destroyPages;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = mViews.get(position);
		// A page kept from before is still in the container.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mDestroyPages) {
			// With destroyPages false the view stays in the container and is reused as it is.
			container.removeView((View) object);
		}
	}
}
