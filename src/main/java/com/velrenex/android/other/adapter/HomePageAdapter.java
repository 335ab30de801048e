/*
 * Feeds a ViewPager its pages from a list of fragments, one page per fragment in list order.
 */
package com.velrenex.android.other.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 页的 ViewPager 适配器
 */
public class HomePageAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> mFragments;

	public HomePageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so the page count follows its current size.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
