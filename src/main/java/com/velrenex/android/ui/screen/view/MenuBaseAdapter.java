package com.velrenex.android.ui.screen.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Supplies the tabs and drop-down menus of a ListPopuScreenMenuView and restyles the tabs when a
 * menu opens, closes or is swapped for another.
 */
public abstract class MenuBaseAdapter {
	/**
	 * This is set by ListPopuScreenMenuView.setAdapter. Until then closeScreenMenu does nothing.
	 */
	private MenuObserver mMenuObserver;

	void setMenuObserver(MenuObserver observer) {
		mMenuObserver = observer;
	}

	/** Closes the open menu; tabView is the tab it belongs to. */
	public void closeScreenMenu(View tabView) {
		if (mMenuObserver != null)
			mMenuObserver.closeScreenMenu(tabView);
	}

	public abstract int getCount();

	public abstract View getTabView(int position, LinearLayout tabContainerView, ListPopuScreenMenuView parent);

	/**
	 * Throwing IndexOutOfBoundsException marks a tab with no menu. The view then calls exception()
	 * instead of opening one.
	 */
	public abstract View getMenuView(int position, FrameLayout menuContainerView, ListPopuScreenMenuView parent);

	public abstract void overrideOpenMenu(View tabView, int position);

	public abstract void overrideCloseMenu(View tabView);

	/**
	 * Called when one tab's menu replaces another's while the popup stays open.
	 */
	public abstract void overrideExchangeLayout(View currentView, View oldView, int currentPosition, int oldPosition);

	/** Called for a tab that has no menu; currentPosition is the open tab or -1. */
	public void exception(int clickPosition, int currentPosition) {
	}
}
