/*
 * Supplies a two-tab screening menu for the equipment list: tab 0 opens a device-category picker
 * and tab 1 a region picker, with each tab paired by index with its menu view. The constructor
 * builds colors, then tabs, then menus, because tab creation reads the colors. When either picker
 * reports completion through complete(), the choice is copied into one shared EquipmentListFilter.
 * That tab's menu is then closed and the whole filter is passed to the registered listener.
 */
package com.velrenex.android.hui.manipulator.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.request.EquipmentListFilter;
import com.velrenex.android.hui.equipment.ui.LocationScreenMenuView;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class ManipulatorListSMAdapter extends MenuBaseAdapter implements
		SecondaryMenuView.OnScreenCompleteListener {

	/**
	 * Receives the full filter after every completed selection; it may stay null, and then
	 * selections only update mFilter.
	 */
	private OnListScreenListener<EquipmentListFilter> mListener;
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;

	private int mDefaultTvColor;
	private int mSelectTvColor;

	private Context mContext;

	private SecondaryMenuView mDeviceTypeSMv;
	private LocationScreenMenuView mRentLocationView;

	/**
	 * A single filter instance kept for the adapter's lifetime, so a region choice keeps the
	 * earlier category choice and the reverse.
	 */
	private EquipmentListFilter mFilter;

	public ManipulatorListSMAdapter(Context context) {
		mContext = context;
		mFilter = new EquipmentListFilter();
		// Colors must be loaded first: getChildTabView copies mDefaultTvColor and mSelectTvColor,
		// which would still be 0 if tabs were built earlier.
		this.initTextColor();
		this.initTabViews();
		this.initMenuViews();
	}

	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(
				R.color.defualt_text_color);
	}

	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();

		// Menu views are added in the same order as the tabs, so getMenuView(0) is the category
		// picker and getMenuView(1) the region picker.
		mDeviceTypeSMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mDeviceTypeSMv);
		// Category choices come from the cached dictionary list's device_type data.
		mDeviceTypeSMv.setData(TechnicalUtil.getCacheDictList().data.device_type);

		mRentLocationView = new LocationScreenMenuView(mContext);
		mRentLocationView.setOnScreenCompleteListener(this);
		mMenuViews.add(mRentLocationView);

		mDeviceTypeSMv.setOnScreenCompleteListener(this);
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		mTabViews.add(getChildTabView("设备类别",
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));

		mTabViews.add(getChildTabView("地区", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
	}

	private DrawableCenterTextView getChildTabView(String text,
			int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		// Padding is in raw pixels: 10 above and 10 below the text.
		tabView.setPadding(0, 10, 0, 10);
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX after
		// truncation to int.
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext
				.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {

		// Switching directly from one open tab to another highlights the new tab, resets the old
		// one, and restores the picker state of the new position.
		DrawableCenterTextView cureentTabView = (DrawableCenterTextView) cureentView;
		cureentTabView.setSelect();

		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
		recoveryRecord(currentPostion);
	}

	@Override
	public void overrideOpenMenu(View tabView, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
		recoveryRecord(position);
	}

	// 打开菜单时恢复该菜单的选择记录
	private void recoveryRecord(int position) {
		if (position == 1) {
			mRentLocationView.recoveryRecord();
		}
		if (position == 0) {
			mDeviceTypeSMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		// Both lists hold two entries, so this count also bounds the indexes passed to
		// getMenuView.
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position, FrameLayout menuContainerView,
			ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position, LinearLayout tabContainerView,
			ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}

	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}

	public void setOnOrderListScreenListener(
			OnListScreenListener<EquipmentListFilter> listener) {
		this.mListener = listener;
	}

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {

		// Views are compared by identity to tell which picker finished.
		if (view == mDeviceTypeSMv) {
			// The list size sets how many levels are chosen: empty clears both types, one item
			// sets only the main type, and two or more set main and sub. For example, ["A", "B",
			// "C"] gives main "A", sub "B", and "C" is ignored.
			if (screenList.size() == 0) {
				mFilter.device_main_type = "";
				mFilter.device_sub_type = "";
			} else if (screenList.size() == 1) {
				mFilter.device_main_type = screenList.get(0);
				mFilter.device_sub_type = "";
			} else {
				mFilter.device_main_type = screenList.get(0);
				mFilter.device_sub_type = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(0));
		}
		if (view == mRentLocationView) {
			// Province, city and area codes are read from the region view at completion time, not
			// tracked while the user browses.
			mFilter.location_province = mRentLocationView.getProvinceCode();
			mFilter.location_city = mRentLocationView.getCityCode();
			mFilter.location_country = mRentLocationView.getAreaCode();
			closeScreenMenu(mTabViews.get(1));
		}

		// The listener is called after either branch runs, and also when the view matches neither
		// picker.
		responseLisenter();
	}

}
