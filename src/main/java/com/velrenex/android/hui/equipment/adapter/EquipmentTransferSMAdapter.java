/*
 * Builds the three-tab screening menu for the equipment transfer list: area, device type and sort.
 * Tabs and their drop-down panels sit in two parallel lists whose indexes match, so one position
 * from the menu framework gives both a tab and its panel. Each panel reports back through this
 * adapter. The adapter writes the choice into one shared EquipmentListFilter, closes the matching
 * tab's menu and passes the whole filter to the registered listener. Colors must be resolved
 * before the tabs are built, because each tab copies the color fields when it is made.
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

public class EquipmentTransferSMAdapter extends MenuBaseAdapter implements
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener {
	private Context mContext;

	/**
	 * Tab headers in display order: index 0 is area, 1 is device type and 2 is sort, matching the
	 * panels in mMenuViews.
	 */
	private ArrayList<View> mTabViews;

	/**
	 * Drop-down panels, added in the same order as mTabViews so getMenuView and getTabView share
	 * positions.
	 */
	private ArrayList<View> mMenuViews;

	/**
	 * Resolved color values: selected text, default text, and the background of the highlighted
	 * sort row.
	 */
	private int mSelectTvColor;
	private int mDefaultTvColor;
	private int mSortSelectBg;

	private SecondaryMenuView mDeviceTypeSMv;
	private LocationScreenMenuView mRentLocationView;

	private ListView mSortLv;
	private ListItemProxy<ListScreeningEntity> mSortItemProxy;

	/**
	 * One filter changed by every panel; the listener gets this same object each time, so it
	 * carries all current criteria together.
	 */
	private EquipmentListFilter mFilter;
	private OnListScreenListener<EquipmentListFilter> mListener;

	public EquipmentTransferSMAdapter(Context context) {
		mContext = context;
		mFilter = new EquipmentListFilter();
		// Colors are read first because getChildTabView copies mDefaultTvColor and mSelectTvColor
		// into each tab; if the calls were swapped, the tabs would get the int default of zero.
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

		// 地区筛选
		mRentLocationView = new LocationScreenMenuView(mContext);
		mRentLocationView.setOnScreenCompleteListener(this);
		mMenuViews.add(mRentLocationView);

		// 设备类别
		mDeviceTypeSMv = new SecondaryMenuView(mContext);
		mDeviceTypeSMv.setBackgroundColor(Color.parseColor("#F7F7F7"));
		mMenuViews.add(mDeviceTypeSMv);

		// 排序
		mSortLv = new ListView(mContext);
		// The proxy drives the sort list and calls back getParams for its rows, convert for each
		// row and selected on a tap, all of which are implemented below.
		mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		mSortItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mSortLv);

		// 去掉间隔线
		mSortLv.setDividerHeight(0);
		{
			// Device type data is read from the cached dictionary at construction, so that cache
			// must be filled before this adapter is created, because the chain dereferences data
			// and device_type directly.
			mDeviceTypeSMv.setOnScreenCompleteListener(this);
			// TODO 是否合理
			mDeviceTypeSMv.setData(TechnicalUtil.getCacheDictList().data.device_type);
		}
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();

		// Every tab uses the same pair of arrow drawables; only the label differs.
		DrawableCenterTextView child1 = getChildTabView("\u8bbe\u5907\u5730\u533a", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select);
		mTabViews.add(child1);

		DrawableCenterTextView child2 = getChildTabView("\u8bbe\u5907\u7c7b\u522b",	R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select);
		mTabViews.add(child2);

		DrawableCenterTextView child3 = getChildTabView("\u6392\u5e8f",
				R.drawable.screen_arrow_default, R.drawable.screen_arrow_select);
		mTabViews.add(child3);
	}

	/**
	 * @param str
	 *            要设置的字符
	 * @param defaultResouceRight
	 *            默认状态右侧箭头
	 * @param selectResouceRight
	 *            选中状态右侧箭头
	 */
	private DrawableCenterTextView getChildTabView(String str,
			int defaultResouceRight, int selectResouceRight) {
		DrawableCenterTextView mCategoryTextView = new DrawableCenterTextView(
				mContext);
		mCategoryTextView.setText(str);
		mCategoryTextView.setResouceDefaultRight(defaultResouceRight);
		mCategoryTextView.setResouceSelectRight(selectResouceRight);
		mCategoryTextView.setTextDefaultColor(mDefaultTvColor);
		mCategoryTextView.setTextSelectColor(mSelectTvColor);
		// setPadding takes raw pixels, so this is 10 px above and below whatever the screen
		// density.
		mCategoryTextView.setPadding(0, 10, 0, 10);
		// getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid a
		// second scaling; the int cast drops any fraction.
		mCategoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) mContext.getResources().getDimension(R.dimen.ts4));// TODO
																			// 这边由于单位问题，进行了强转
		return mCategoryTextView;
	}

	@Override
	public void overrideCloseMenu(View currentView) {
		// The cast relies on every tab being a DrawableCenterTextView, which initTabViews
		// guarantees.
		DrawableCenterTextView cureentView = (DrawableCenterTextView) currentView;
		cureentView.restoreDefault();
	}

	/**
	 * Moving straight from one open tab to another highlights the new tab, resets the old one,
	 * then restores the new panel's remembered selection.
	 */
	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		DrawableCenterTextView view = (DrawableCenterTextView) cureentView;
		view.setSelect();

		DrawableCenterTextView oldp = (DrawableCenterTextView) oldView;
		oldp.restoreDefault();
		// 恢复二级菜单的数据
		recoveryRecord(currentPostion);
	}

	@Override
	public void overrideOpenMenu(View currentTabView, int currentPostion) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) currentTabView;
		cureentView.setSelect();
		recoveryRecord(currentPostion);
	}

	// TODO 所有的二级菜单都要实现恢复数据接口
	private void recoveryRecord(int currentPostion) {
		if (currentPostion == 0) {
			mRentLocationView.recoveryRecord();
		}
		if (currentPostion == 1) {
			mDeviceTypeSMv.recoveryRecord();
		}
	}

	@Override
	public int getCount() {
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position, FrameLayout menuContainerView,
			ListPopuScreenMenuView parentView) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int tabPosition, LinearLayout tabContainerView,
			ListPopuScreenMenuView root) {
		return mTabViews.get(tabPosition);
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// The sort list is the only proxied list here, so the tab is always index 2; it is reset
		// before the value is stored and the list is redrawn so convert moves the highlight.
		DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews
				.get(2);
		tabView.restoreDefault();

		mFilter.sort = selectedParam.domain_value;
		// 刷新选中状态
		mSortItemProxy.notifyDataSetChanged();
		// Closes through the tab view rather than the list, the same way complete closes the other
		// two panels.
		closeScreenMenu(tabView);
		// 每次筛选都响应
		responseLisenter();
	}

	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item,
			int position, ListView proxyView) {
		TextView tv = holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);
		// 排序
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
		// 本类中只有排序列表使用代理
		return getRentSortList();
	}

	/**
	 * Each value is an InnerConstraintUtil sort constant turned into a string by appending an
	 * empty string, so it can be compared with mFilter.sort using equals.
	 */
	private ArrayList<ListScreeningEntity> getRentSortList() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		list.add(new ListScreeningEntity("\u9ed8\u8ba4\u6392\u5e8f", InnerConstraintUtil
				.getInstance().DEVICE_SORT_DEFAULT + ""));

		list.add(new ListScreeningEntity("\u6700\u8fd1\u66f4\u65b0", InnerConstraintUtil
				.getInstance().DEVICE_SORT_LAST_UPDATE + ""));

		list.add(new ListScreeningEntity("\u4ef7\u683c\u6700\u4f4e", InnerConstraintUtil
				.getInstance().DEVICE_SORT_PRICE + ""));
		return list;
	}

	public void setOnOrderListScreenListener(
			OnListScreenListener<EquipmentListFilter> listener) {
		this.mListener = listener;
	}

	/**
	 * Shared callback for the area and device type panels; currentView says which one finished,
	 * and identity comparison works because each panel is a single instance made in initMenuViews.
	 */
	@Override
	public void complete(View currentView, String limitedName,
			ArrayList<String> currentObjs) {
		// 设备类别和地区筛选完成的响应
		if (currentView == mDeviceTypeSMv) {
			// 设备类别筛选
			if (currentObjs.size() == 0) {
				// An empty selection clears both type levels to empty strings, not null.
				mFilter.device_main_type = "";
				mFilter.device_sub_type = "";
			} else if (currentObjs.size() == 1) {
				mFilter.device_main_type = currentObjs.get(0);
				mFilter.device_sub_type = "";
			} else {
				// With two or more entries only the first two are used, for example [a, b, c]
				// gives main type a and sub type b.
				mFilter.device_main_type = currentObjs.get(0);
				mFilter.device_sub_type = currentObjs.get(1);
			}
			// Tab index 1 is the device type header, so this closes the panel that just completed.
			closeScreenMenu(mTabViews.get(1));
		}
		if (currentView == mRentLocationView) {// 地区筛选
			// Area codes come from the panel's own state rather than from currentObjs.
			mFilter.location_province = mRentLocationView.getProvinceCode();
			mFilter.location_city = mRentLocationView.getCityCode();
			mFilter.location_country = mRentLocationView.getAreaCode();
			closeScreenMenu(mTabViews.get(0));
		}

		// Fires once per completion, after whichever branch updated the filter.
		responseLisenter();
	}

}
