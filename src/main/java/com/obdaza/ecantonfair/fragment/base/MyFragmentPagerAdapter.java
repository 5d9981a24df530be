/*
 * Serves fragments made beforehand to a ViewPager. FragmentPagerAdapter calls getItem only for a
 * position that has no fragment yet, and it keeps the fragments afterwards.
 */
package com.obdaza.ecantonfair.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments; page i is fragments.get(i).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return mFragments.size();
	}
}
