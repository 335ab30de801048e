/*
 * Supplies a two-tab screening menu for the user's own listings: tab 0 filters by info status and
 * tab 1 sets the sort order, each backed by a plain ListView. A ListItemProxy wraps each ListView
 * and calls back here: getParams supplies the options for that list, convert draws each row, and
 * selected reports a tap. A tap writes the option's domain_value into the shared
 * MyManipulatorListFilter, redraws the list, closes the menu and notifies the listener. Row
 * highlighting is derived purely from the current filter values, so the redraw after a choice
 * moves the highlight.
 */
package com.velrenex.android.hui.manipulator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.request.MyManipulatorListFilter;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class MyManipulatorListSMAdapter extends MenuBaseAdapter implements
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {

	private OnListScreenListener<MyManipulatorListFilter> mListener;
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;

	private int mDefaultTvColor;
	private int mSelectTvColor;
	/**
	 * Background color for the row matching the current filter; other rows are drawn white.
	 */
	private int mSortSelectBg;

	private Context mContext;

	/**
	 * The one filter object holds both info_status and sort, so each notification carries both
	 * current choices.
	 */
	private MyManipulatorListFilter mFilter;

	private ListItemProxy<ListScreeningEntity> mStatusItemProxy;
	private ListItemProxy<ListScreeningEntity> mTypeItemProxy;

	private ListView mInfoStatusLv;
	private ListView mInfoTypeLv;

	public MyManipulatorListSMAdapter(Context context) {
		mContext = context;
		mFilter = new MyManipulatorListFilter();
		this.initTextColor();
		this.initTabViews();
		this.initMenuViews();
	}

	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(
				R.color.defualt_text_color);
		mSortSelectBg = mContext.getResources().getColor(R.color.root_bg_color);
	}

	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();
		
		mInfoStatusLv = new ListView(mContext);
		// The proxy owns the list's row rendering and click handling but delegates data, binding
		// and selection to this class, which is why it is registered as the listener.
		mStatusItemProxy = new ListItemProxy<ListScreeningEntity>(mInfoStatusLv);
		mStatusItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mInfoStatusLv);

		mInfoTypeLv = new ListView(mContext);
		mTypeItemProxy = new ListItemProxy<ListScreeningEntity>(mInfoTypeLv);
		mTypeItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mInfoTypeLv);
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		// Tab order must match initMenuViews: index 0 is the status list and index 1 the sort
		// list, which selected() relies on.
		mTabViews.add(getChildTabView("信息状态",
				R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default,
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
		tabView.setPadding(0, 10, 0, 10);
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

		DrawableCenterTextView cureentTabView = (DrawableCenterTextView) cureentView;
		cureentTabView.setSelect();

		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
	}

	@Override
	public void overrideOpenMenu(View tabView, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.setSelect();
	}

	@Override
	public int getCount() {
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

	@Override
	public void selected(ListView proxyView, ListScreeningEntity params) {

		// The ListView identity tells the two menus apart; a sort tap updates only mFilter.sort,
		// and a status tap only mFilter.info_status.
		if (proxyView == mInfoTypeLv) {
			DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews
					.get(1);
			// The tab is reset before closing so its arrow and text color return to the default
			// state.
			tabView.restoreDefault();
			mFilter.sort = params.domain_value;
			// Redrawing runs convert again for every row, moving the highlight to the newly chosen
			// value.
			mTypeItemProxy.notifyDataSetChanged();
			closeScreenMenu(tabView);
			// The listener gets the same filter instance on every call, not a copy.
			responseLisenter();
		}
		if (proxyView == mInfoStatusLv) {
			DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews
					.get(0);
			tabView.restoreDefault();
			mFilter.info_status = params.domain_value;
			mStatusItemProxy.notifyDataSetChanged();
			closeScreenMenu(tabView);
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
			int position, ListView itemView) {
		TextView tv = (TextView) holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);

		if (itemView == mInfoStatusLv) {

			// A row is highlighted when its domain_value equals the current status filter; all
			// other rows get white backgrounds and default text so recycled rows lose old
			// highlights.
			if (item.domain_value.equals(mFilter.info_status)) {
				holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
				tv.setTextColor(mSelectTvColor);
			} else {
				holder.setBackgroundColor(R.id.item_view, Color.WHITE);
				tv.setTextColor(mDefaultTvColor);
			}
		}

		if (itemView == mInfoTypeLv) {
			if (item.domain_value.equals(mFilter.sort)) {
				holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
				tv.setTextColor(mSelectTvColor);
			} else {
				holder.setBackgroundColor(R.id.item_view, Color.WHITE);
				tv.setTextColor(mDefaultTvColor);
			}
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView itemView) {
		// Any other ListView gets an empty list, so unknown proxies show no options.
		return itemView == mInfoTypeLv ? getInfoTypes()
				: itemView == mInfoStatusLv ? getInfoStatus()
						: new ArrayList<ListScreeningEntity>();
	}

	/**
	 * A new list is built on each call, with the first option "0" meaning no status restriction.
	 */
	private ArrayList<ListScreeningEntity> getInfoStatus() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		list.add(new ListScreeningEntity("不限", "0"));
		list.add(new ListScreeningEntity("待支付",
				InnerConstraintUtil.getInstance().DEVICE_INFO_WAIT_PAY + ""));
		list.add(new ListScreeningEntity("审核中",
				InnerConstraintUtil.getInstance().DEVICE_INFO_VERIFYING + ""));
		list.add(new ListScreeningEntity("审核失败",
				InnerConstraintUtil.getInstance().DEVICE_INFO_REFUSE + ""));
		list.add(new ListScreeningEntity("已上线",
				InnerConstraintUtil.getInstance().DEVICE_INFO_ONLINE + ""));
		list.add(new ListScreeningEntity("已下线",
				InnerConstraintUtil.getInstance().DEVICE_INFO_OFFLINE + ""));
		return list;
	}

	/**
	 * Sort options use the OP_JOB_SORT constants, converted to strings the same way as the status
	 * values.
	 */
	private ArrayList<ListScreeningEntity> getInfoTypes() {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		list.add(new ListScreeningEntity("默认排序",
				InnerConstraintUtil.getInstance().OP_JOB_SORT_DEFAULT + ""));
		list.add(new ListScreeningEntity("最新发布",
				InnerConstraintUtil.getInstance().OP_JOB_SORT_ADD_DATE + ""));
		list.add(new ListScreeningEntity("最近更新",
				InnerConstraintUtil.getInstance().OP_JOB_SORT_LAST_UPDATE + ""));
		return list;
	}

	public void setOnOrderListScreenListener(
			OnListScreenListener<MyManipulatorListFilter> listener) {
		this.mListener = listener;
	}
}
