/*
 * Builds a two-tab screening menu for the user's equipment list: information type and information
 * status. Both panels are plain ListViews driven by their own ListItemProxy, which calls back into
 * this adapter for rows, row drawing and taps, so each callback tells the two lists apart by
 * proxyView. A tap stores the chosen value in the shared MyEquipmentListFilter, redraws that list,
 * closes its tab and hands the filter to the listener. Tabs and panels share indexes, and colors
 * are resolved before tabs are built.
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
import com.velrenex.android.hui.equipment.mode.request.MyEquipmentListFilter;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class MyEquipmentListSMAdapter extends MenuBaseAdapter implements
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
	private Context mContext;

	/**
	 * Tab 0 is information type and tab 1 is status; mMenuViews holds the matching lists in the
	 * same order.
	 */
	private ArrayList<View> mTabViews;

	private ArrayList<View> mMenuViews;

	private int mSelectTvColor;
	private int mDefaultTvColor;
	private int mSortSelectBg;

	private ListView mInfoTypeLv;
	private ListItemProxy<ListScreeningEntity> mTypeItemProxy;

	private ListView mInfoStatusLv;
	private ListItemProxy<ListScreeningEntity> mStatusItemProxy;

	/**
	 * One filter shared by both lists, so every listener call carries both the current type and
	 * the current status.
	 */
	private MyEquipmentListFilter mFilter;
	private OnListScreenListener<MyEquipmentListFilter> mListener;

	public MyEquipmentListSMAdapter(Context context) {
		mContext = context;
		mFilter = new MyEquipmentListFilter();
		// Colors first, because getChildTabView copies the two text color fields into each tab.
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

		// 信息类别
		mInfoTypeLv = new ListView(mContext);
		// Each list has its own proxy, but both report to this adapter, so selected, convert and
		// getParams must branch on proxyView.
		mTypeItemProxy = new ListItemProxy<ListScreeningEntity>(mInfoTypeLv);
		mTypeItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mInfoTypeLv);

		// 信息状态
		mInfoStatusLv = new ListView(mContext);
		mStatusItemProxy = new ListItemProxy<ListScreeningEntity>(mInfoStatusLv);
		mStatusItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mInfoStatusLv);

	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		DrawableCenterTextView child1 = getChildTabView("\u4fe1\u606f\u7c7b\u522b", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select);
		mTabViews.add(child1);

		DrawableCenterTextView child2 = getChildTabView("\u4fe1\u606f\u72b6\u6001",	R.drawable.screen_arrow_default, 
				R.drawable.screen_arrow_select);
		mTabViews.add(child2);
	}

	/**
	 * @param str
	 *            要设置的字符
	 * @param defaultResouceRight
	 *            默认状态右侧箭头
	 * @param selectResouceRight
	 *            选中状态右侧箭头
	 */
	private DrawableCenterTextView getChildTabView(String str,int defaultResouceRight,int selectResouceRight) {
		DrawableCenterTextView mCategoryTextView = new DrawableCenterTextView(
				mContext);
		mCategoryTextView.setText(str);
		mCategoryTextView.setResouceDefaultRight(defaultResouceRight);
		mCategoryTextView.setResouceSelectRight(selectResouceRight);
		mCategoryTextView.setTextDefaultColor(mDefaultTvColor);
		mCategoryTextView.setTextSelectColor(mSelectTvColor);
		mCategoryTextView.setPadding(0, 10, 0, 10);
		// getDimension returns pixels, so COMPLEX_UNIT_PX avoids scaling twice; the cast drops any
		// fraction.
		mCategoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) mContext.getResources().getDimension(R.dimen.ts4));// TODO 这边由于单位问题，进行了强转
		return mCategoryTextView;
	}

	@Override
	public void overrideCloseMenu(View currentView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) currentView;
		cureentView.restoreDefault();
	}

	/**
	 * Unlike the transfer menu, no panel state is restored on a switch; each list's highlight is
	 * rebuilt from mFilter in convert.
	 */
	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		DrawableCenterTextView view = (DrawableCenterTextView) cureentView;
		view.setSelect();

		DrawableCenterTextView oldp = (DrawableCenterTextView) oldView;
		oldp.restoreDefault();
	}

	@Override
	public void overrideOpenMenu(View currentTabView, int currentPostion) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) currentTabView;
		cureentView.setSelect();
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
		// List identity picks the tab index (0 or 1), the filter field to set and the proxy to
		// refresh; a tap in either list sends the full filter to the listener.
		if (proxyView == mInfoTypeLv ) {
			DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews.get(0);
			tabView.restoreDefault();

			mFilter.info_type = selectedParam.domain_value;
			// 刷新选中状态
			mTypeItemProxy.notifyDataSetChanged();
			closeScreenMenu(tabView);
			// 每次筛选都响应
			responseLisenter();
		}
		if (proxyView == mInfoStatusLv) {
			DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews.get(1);
			tabView.restoreDefault();

			mFilter.info_status = selectedParam.domain_value;
			// 刷新选中状态
			mStatusItemProxy.notifyDataSetChanged();
			closeScreenMenu(tabView);
			// 每次筛选都响应
			responseLisenter();
		}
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
		// The status list is compared only with info_status and the type list only with info_type;
		// a row from any other list gets its text but no color change.
		if(proxyView == mInfoStatusLv){
			if (item.domain_value.equals(mFilter.info_status)) {
				holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
				tv.setTextColor(mSelectTvColor);
			} else {
				holder.setBackgroundColor(R.id.item_view, Color.WHITE);
				tv.setTextColor(mDefaultTvColor);
			}
		}
		if(proxyView == mInfoTypeLv){
			if (item.domain_value.equals(mFilter.info_type)) {
				holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
				tv.setTextColor(mSelectTvColor);
			} else {
				holder.setBackgroundColor(R.id.item_view, Color.WHITE);
				tv.setTextColor(mDefaultTvColor);
			}
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// Rows are chosen by list identity; any other list gets an empty list rather than null.
		return proxyView == mInfoTypeLv ? getInfoTypes(): 
			proxyView == mInfoStatusLv ? getInfoStatus():new ArrayList<ListScreeningEntity>();
	}

	private ArrayList<ListScreeningEntity> getInfoStatus() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		// The first entry's value is the literal "0"; the rest are InnerConstraintUtil status
		// constants made into strings by appending an empty string.
		list.add(new ListScreeningEntity("\u6240\u6709\u72b6\u6001", "0"));
		list.add(new ListScreeningEntity("\u5f85\u652f\u4ed8", InnerConstraintUtil.getInstance().DEVICE_INFO_WAIT_PAY+""));
		list.add(new ListScreeningEntity("\u5ba1\u6838\u4e2d",InnerConstraintUtil.getInstance().DEVICE_INFO_VERIFYING+""));
		list.add(new ListScreeningEntity("\u5ba1\u6838\u5931\u8d25",InnerConstraintUtil.getInstance().DEVICE_INFO_REFUSE+""));
		list.add(new ListScreeningEntity("\u5df2\u4e0a\u7ebf",InnerConstraintUtil.getInstance().DEVICE_INFO_ONLINE+""));
		list.add(new ListScreeningEntity("\u5df2\u4e0b\u7ebf", InnerConstraintUtil.getInstance().DEVICE_INFO_OFFLINE+""));
		return list;
	}

	private ArrayList<ListScreeningEntity> getInfoTypes() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		// Same pattern: the literal "0" first, then the four device info type constants that
		// MyEquipmentListAdapter also maps to icons.
		list.add(new ListScreeningEntity("\u6240\u6709\u7c7b\u522b", "0"));
		list.add(new ListScreeningEntity("\u51fa\u79df\u4fe1\u606f", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT+""));
		list.add(new ListScreeningEntity("\u8f6c\u8ba9\u4fe1\u606f", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE+""));
		list.add(new ListScreeningEntity("\u6c42\u79df\u4fe1\u606f", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT+""));
		list.add(new ListScreeningEntity("\u6c42\u8d2d\u4fe1\u606f", InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE+""));
		return list;
	}

	/**
	 * Passing null is allowed, because responseLisenter checks for null and then skips the
	 * callback.
	 */
	public void setOnOrderListScreenListener(OnListScreenListener<MyEquipmentListFilter> listener) {
		this.mListener = listener;
	}

}
