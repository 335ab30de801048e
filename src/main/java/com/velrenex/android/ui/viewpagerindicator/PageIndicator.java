/*
 * Declares a pager indicator that also listens for ViewPager page changes, and can be bound to a
 * pager, moved, refreshed or given another listener.
 */
package com.velrenex.android.ui.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 翻页指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    public void notifyDataSetChanged();
}
