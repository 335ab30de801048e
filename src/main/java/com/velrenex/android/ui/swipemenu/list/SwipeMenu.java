package com.velrenex.android.ui.swipemenu.list;

import java.util.ArrayList;

/** The buttons revealed by swiping one row of a SwipeMenuListView, filled by a SwipeMenuCreator. */
public class SwipeMenu {
	/**
	 * Buttons keep the order they were added in, and the index given to onMenuItemClick is their
	 * position here.
	 */
	final ArrayList<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
