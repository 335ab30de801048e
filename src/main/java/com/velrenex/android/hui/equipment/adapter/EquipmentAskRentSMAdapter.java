/*
 * Builds a three-tab filter bar for the ask-to-rent or ask-to-buy equipment list and serves its
 * views by index to the popup menu widget. Tab i pairs with menu view i: location, device category
 * and sort. Picks from the location and category menus arrive in complete, and picks from the sort
 * list arrive in selected. Each writes into the one shared EquipmentListFilter, closes that tab's
 * menu and passes the whole filter to the listener. Opening or switching to the location or
 * category tab first restores that menu's recorded choice.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.request.EquipmentListFilter;
import com.velrenex.android.hui.equipment.ui.LocationScreenMenuView;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 设备求租页面的适配器
 */
public class EquipmentAskRentSMAdapter extends MenuBaseAdapter implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener {
	private Context mContext;
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
	private LocationScreenMenuView mRentLocationView;
	private SecondaryMenuView mDeviceTypeSMv;
	private ListView mSortLv;
	private ListItemProxy<ListScreeningEntity> mSortItemProxy;
	private int mSelectTvColor;
	private int mDefaultTvColor;
	private EquipmentListFilter mFilter;
	private int mSortSelectBg;
	private OnListScreenListener<EquipmentListFilter> mListener;
	/**
	 * Only changes the first tab's label: 1 gives 求租地区, any other value gives 求购地区.
	 */
	private int mType = 1;

	public EquipmentAskRentSMAdapter(Context context, int type) {
		mContext = context;
		mFilter = new EquipmentListFilter();
		mType = type;
		// Colors must be read before the tabs are built, because getChildTabView copies
		// mDefaultTvColor and mSelectTvColor into each tab; in the other order the tabs would get
		// 0.
		initTextColor();
		initTabViews();
		initMenuViews();
	}

	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
		mSortSelectBg = mContext.getResources().getColor(R.color.root_bg_color);
	}

	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();

		// 地区选择控件
		mRentLocationView = new LocationScreenMenuView(mContext);
		mRentLocationView.setOnScreenCompleteListener(this);
		mMenuViews.add(mRentLocationView);

		// 设备类别
		mDeviceTypeSMv = new SecondaryMenuView(mContext);
		mDeviceTypeSMv.setOnScreenCompleteListener(this);
		// The category menu is filled once, here, from the cached dictionary's device_type list.
		mDeviceTypeSMv.setData(TechnicalUtil.getCacheDictList().data.device_type);
		mMenuViews.add(mDeviceTypeSMv);

		// 排序
		mSortLv = new ListView(mContext);
		mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		mSortItemProxy.setProxyParamSelectLisenter(this);
		// The sort list is added third, so it is index 2 in both lists; selected relies on
		// mTabViews.get(2) being its tab.
		mMenuViews.add(mSortLv);

	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		mTabViews.add(getChildTabView((mType == 1 ? "求租地区" : "求购地区"), R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("设备类别", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
	}

	/**
	 * Every tab shares the same colors, 10px vertical padding and size 13 text; only the label and
	 * the two icon resources differ.
	 */
	private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		tabView.setTextSize(13);

		return tabView;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView, int currentPostion, int oldPosition) {
		((DrawableCenterTextView) cureentView).setSelect();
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

	/**
	 * 切换菜单的适配器进行菜单恢复
	 * 
	 * @param position
	 *            菜单的位置
	 */
	private void recoveryRecord(int position) {

		// Only the location and category menus keep a record to restore; the sort list draws its
		// highlight from mFilter.sort in convert instead.
		if (position == 0) {
			mRentLocationView.recoveryRecord();
		}

		if (position == 1) {
			mDeviceTypeSMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		// Tab count drives the bar, so mMenuViews must stay the same length or getMenuView would
		// go out of range.
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position, FrameLayout menuContainerView, ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position, LinearLayout tabContainerView, ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}

	/*
	 * 选择排序方式
	 */
	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews.get(2);

		// The tab is put back to its default look before closing, then the list is redrawn so
		// convert moves the highlight to the new row.
		tabView.restoreDefault();

		mFilter.sort = selectedParam.domain_value;
		mSortItemProxy.notifyDataSetChanged();
		closeScreenMenu(tabView);

		responseLisenter();
	}

	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {

		TextView tv = holder.getView(R.id.param_name);

		tv.setText(item.domain_desc);
		// Example: after picking 最近更新, mFilter.sort holds DEVICE_SORT_LAST_UPDATE as a string, so
		// that row gets the root background and main color while 默认排序 turns white with default
		// text.
		if (item.domain_value.equals(mFilter.sort)) {

			holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
			tv.setTextColor(mSelectTvColor);
		} else {
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			tv.setTextColor(mDefaultTvColor);
		}

	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		return getRentSortList();
	}

	private ArrayList<ListScreeningEntity> getRentSortList() {

		ArrayList<ListScreeningEntity> sortList = new ArrayList<ListScreeningEntity>();
		// Constants are turned into strings here because convert matches rows by String.equals
		// against mFilter.sort.
		sortList.add(new ListScreeningEntity("默认排序", InnerConstraintUtil.getInstance().DEVICE_SORT_DEFAULT + ""));
		sortList.add(new ListScreeningEntity("最近更新", InnerConstraintUtil.getInstance().DEVICE_SORT_LAST_UPDATE + ""));
		return sortList;

	}

	/**
	 * Holds a single listener; a later call replaces it, and null stops all filter callbacks.
	 */
	public void setOnOrderListScreenListener(OnListScreenListener<EquipmentListFilter> listener) {
		mListener = listener;
	}

	@Override
	public void complete(View view, String screenStr, ArrayList<String> screenList) {

		if (view == mDeviceTypeSMv) {
			// Category path length decides the fields: none clears both, one sets only the main
			// type, and two or more take the first two and ignore the rest.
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
			closeScreenMenu(mTabViews.get(1));

		}

		if (view == mRentLocationView) {
			mFilter.location_province = mRentLocationView.getProvinceCode();
			mFilter.location_city = mRentLocationView.getCityCode();
			mFilter.location_country = mRentLocationView.getAreaCode();

			closeScreenMenu(mTabViews.get(0));
		}

		// Runs on every call, so the listener gets the filter even when view matches neither menu.
		responseLisenter();

	}

}
