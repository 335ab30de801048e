/*
 * Builds a tab bar from a MenuBaseAdapter and shows one adapter-supplied menu at a time in a
 * PopupWindow that hangs below the bar. setAdapter must run before any tab is tapped, because
 * onTabClick and closeScreenMenu both call into mAdapter. mCurrentPosition and mCurrentTab record
 * the open tab, with -1 and null meaning nothing is open. onTabClick reads them to choose between
 * opening the popup, swapping its content or closing it, and closeScreenMenu resets both before
 * dismissing. The adapter hears of each change through its override callbacks and can close the
 * menu itself through the observer that setAdapter installs.
 */
package com.velrenex.android.ui.screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrenex.android.R;

/**
 * Screening bar: a row of tabs from a MenuBaseAdapter; a tab opens its menu in a drop-down under
 * the bar over a dimmed mask, a second tap or a tap on the mask closes it, another tab swaps it.
 */
public class ListPopuScreenMenuView extends LinearLayout {
	private final LinearLayout mTabContainer;
	private final FrameLayout mMenuContainer;
	private final PopupWindow mPopupWindow;
	private final boolean mIsLine;
	private MenuBaseAdapter mAdapter;
	/**
	 * -1 means no menu is showing; onTabClick compares against it to decide whether the popup must
	 * be shown or only its content swapped.
	 */
	private int mCurrentPosition = -1;
	private View mCurrentTab;

	public ListPopuScreenMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPopuScreenMenuView);
		mIsLine = a.getBoolean(R.styleable.ListPopuScreenMenuView_isLine, true);
		int tabHeight = a.getDimensionPixelSize(R.styleable.ListPopuScreenMenuView_menu_tab_height,
				LayoutParams.WRAP_CONTENT);
		Drawable tabBg = a.getDrawable(R.styleable.ListPopuScreenMenuView_menu_tab_bg);
		a.recycle();
		mTabContainer = new LinearLayout(context);
		mTabContainer.setGravity(android.view.Gravity.CENTER_VERTICAL);
		mTabContainer.setBackgroundDrawable(tabBg != null ? tabBg : new ColorDrawable(Color.WHITE));
		addView(mTabContainer, LayoutParams.MATCH_PARENT, tabHeight);
		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.LTGRAY);
		addView(bottomLine, LayoutParams.MATCH_PARENT, 1);
		mMenuContainer = new FrameLayout(context);
		// Half-transparent black fills the popup area below the menu, acting as the dimmed mask,
		// and a click on it closes the open tab's menu.
		mMenuContainer.setBackgroundColor(0x80000000);
		mMenuContainer.setOnClickListener(v -> closeScreenMenu(mCurrentTab));
		// The popup fills the width; its height is set again on each first opening so the mask
		// reaches the bottom of the root view.
		mPopupWindow = new PopupWindow(mMenuContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(MenuBaseAdapter adapter) {
		mAdapter = adapter;
		// Lets adapter code close the menu through MenuBaseAdapter.closeScreenMenu, which forwards
		// here.
		adapter.setMenuObserver(new MenuObserver() {
			@Override
			public void closeScreenMenu(View view) {
				ListPopuScreenMenuView.this.closeScreenMenu(view);
			}
		});
		mTabContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Separators go only between tabs, so n tabs get n-1 lines, each inset 15 pixels top
			// and bottom.
			if (i > 0 && mIsLine) {
				View line = new View(getContext());
				line.setBackgroundColor(Color.LTGRAY);
				LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 15, 0, 15);
				mTabContainer.addView(line, lp);
			}
			final int position = i;
			View tab = adapter.getTabView(i, mTabContainer, this);
			tab.setOnClickListener(v -> onTabClick(v, position));
			// Zero width with weight 1 gives every tab an equal share of the bar.
			mTabContainer.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void onTabClick(View tab, int position) {
		// Tapping the tab whose menu is open toggles it shut.
		if (position == mCurrentPosition) {
			closeScreenMenu(tab);
			return;
		}
		View menu;
		try {
			menu = mAdapter.getMenuView(position, mMenuContainer, this);
		} catch (IndexOutOfBoundsException e) {
			mAdapter.exception(position, mCurrentPosition);
			return;
		}
		// Clickable so taps inside the menu are consumed and do not reach the mask's close
		// listener.
		menu.setClickable(true);
		mMenuContainer.removeAllViews();
		mMenuContainer.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		int oldPosition = mCurrentPosition;
		View oldTab = mCurrentTab;
		mCurrentPosition = position;
		mCurrentTab = tab;
		// The popup is shown only when nothing was open. Example: root 1920 high, bar at y 200 and
		// 100 high gives a popup 1920 - 200 - 100 = 1620 high.
		if (oldPosition == -1) {
			int[] location = new int[2];
			getLocationInWindow(location);
			mPopupWindow.setHeight(getRootView().getHeight() - location[1] - getHeight());
			mPopupWindow.showAsDropDown(this);
			mAdapter.overrideOpenMenu(tab, position);
		} else {
			mAdapter.overrideExchangeLayout(tab, oldTab, position, oldPosition);
		}
	}

	private void closeScreenMenu(View tabView) {
		// Resetting to -1 makes the next tab tap show the popup afresh.
		mCurrentPosition = -1;
		mCurrentTab = null;
		mPopupWindow.dismiss();
		mMenuContainer.removeAllViews();
		mAdapter.overrideCloseMenu(tabView);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the popup so it does not outlive this view's window.
		mPopupWindow.dismiss();
		super.onDetachedFromWindow();
	}
}
