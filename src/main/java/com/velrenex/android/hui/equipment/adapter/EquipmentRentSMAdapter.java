/*
 * Builds the four-tab filter bar for the equipment rental list: location, device category, sort
 * and an operator toggle. Tab and menu views are created once in the constructor and handed out by
 * index. Location and category picks come back through complete, sort picks through selected, and
 * exception toggles the operator filter on the clicked tab. Each updates the one shared
 * EquipmentListFilter and then pushes the whole filter to the listener. Opening or switching to a
 * tab restores the location or category menu's recorded choice.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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
 * 设备出租页面的适配器
 */
public class EquipmentRentSMAdapter extends MenuBaseAdapter implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener {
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

	public EquipmentRentSMAdapter(Context context) {
		mContext = context;
		mFilter = new EquipmentListFilter();
		// Colors are read first because getChildTabView copies them into each tab as it is
		// created.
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
		mMenuViews.add(mDeviceTypeSMv);

		// 排序
		mSortLv = new ListView(mContext);
		mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		mSortItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mSortLv);
		// A divider height of 0 removes the separator lines between sort rows.
		mSortLv.setDividerHeight(0);
		mDeviceTypeSMv.setOnScreenCompleteListener(this);
		// The category menu is filled once from the cached dictionary's device_type list.
		mDeviceTypeSMv.setData(TechnicalUtil.getCacheDictList().data.device_type);

	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		mTabViews.add(getChildTabView("出租地区", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("设备类别", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		// This toggle tab gets check images instead of arrows and has no entry in mMenuViews,
		// which holds three views against four tabs; its taps are handled in exception.
		mTabViews.add(getChildTabView("操作手", R.drawable.checked_icon, R.drawable.unchecked_icon));
	}

	private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		// getDimension returns pixels for the current density, so the size is set in
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.ts4));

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

		// Positions 2 and 3 have nothing to restore: the sort highlight comes from mFilter.sort
		// and the operator state comes from has_op.
		if (position == 0) {
			mRentLocationView.recoveryRecord();
		}

		if (position == 1) {
			mDeviceTypeSMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		// Reports four tabs while only three menu views exist, so position 3 must not be passed to
		// getMenuView.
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
		// Index 2 is the sort tab because it was added third in initTabViews.
		DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews.get(2);

		tabView.restoreDefault();

		mFilter.sort = selectedParam.domain_value;
		// Redraws the sort rows so convert moves the highlight to the row whose value now equals
		// mFilter.sort.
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
		sortList.add(new ListScreeningEntity("默认排序", InnerConstraintUtil.getInstance().DEVICE_SORT_DEFAULT + ""));
		sortList.add(new ListScreeningEntity("最近更新", InnerConstraintUtil.getInstance().DEVICE_SORT_LAST_UPDATE + ""));
		// This list adds a lowest-price option; each constant becomes a string so convert can
		// compare it with String.equals.
		sortList.add(new ListScreeningEntity("价格最低", InnerConstraintUtil.getInstance().DEVICE_SORT_PRICE + ""));
		return sortList;

	}

	/**
	 * A single listener is kept; setting another replaces it, and null silences callbacks.
	 */
	public void setOnOrderListScreenListener(OnListScreenListener<EquipmentListFilter> listener) {
		mListener = listener;
	}

	@Override
	public void complete(View view, String screenStr, ArrayList<String> screenList) {

		if (view == mDeviceTypeSMv) {
			// Example: a path of [main] sets only device_main_type and clears the sub type, [main,
			// sub] sets both, and an empty path clears both; entries past the second are ignored.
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

		// Called whatever the view, so the listener is notified even when neither menu matched.
		responseLisenter();

	}

	@Override
	public void exception(int clickPosition, int mCurrentPosition) {
		// 关闭当前打开的菜单
		if (mCurrentPosition != -1) {
			// Runs only when mCurrentPosition is not -1, meaning some menu is open, so that menu
			// is closed before the toggle.
			closeScreenMenu(mTabViews.get(mCurrentPosition));
		}

		// 切换操作手筛选
		DrawableCenterTextView cureentTabView = (DrawableCenterTextView) mTabViews.get(clickPosition);
		// Toggles between 0 and 1: from 0 it becomes 1 and the tab is selected; from any other
		// value it becomes 0 and the tab is restored, so two taps return to the start.
		if (mFilter.has_op == 0) {
			mFilter.has_op = 1;
			cureentTabView.setSelect();
		} else {
			mFilter.has_op = 0;
			cureentTabView.restoreDefault();
		}

		// The filter is sent even though no menu picked a value, since has_op alone changed.
		responseLisenter();

	}
}
