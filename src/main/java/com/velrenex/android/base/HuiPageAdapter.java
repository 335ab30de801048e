/*
 * Serves a fixed list of BasePage objects to a ViewPager, adding each page's content view when it
 * is shown and removing it when dropped; the view itself is the page key.
 */
package com.velrenex.android.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** PagerAdapter showing each BasePage's content view; titles, when given, feed the tab indicator. */
public class HuiPageAdapter extends PagerAdapter {
	private final ArrayList<BasePage> mPages;
	private ArrayList<String> mTitles;

	public HuiPageAdapter(ArrayList<BasePage> pages) {
		mPages = pages;
	}

	public HuiPageAdapter(ArrayList<BasePage> pages, ArrayList<String> titles) {
		this(pages);
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view comes back each time a position is rebuilt, so it must have no parent when
		// added.
		View view = mPages.get(position).getContentView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are given, that list must be at least as long as the page list.
		return mTitles == null ? null : mTitles.get(position);
	}
}
