/*
 * Builds a three-tab drop-down filter for an order list, with tabs for order type, order status
 * and sort order. Each tab is a text view paired with the ListView at the same index, and each
 * ListView is run by a ListItemProxy. The proxy calls back into this adapter to get its rows
 * (getParams), to bind each row (convert) and to report the user's pick (selected). A pick writes
 * the chosen domain_value into the one shared OrderListFilter, calls closeScreenMenu for that tab
 * and passes the whole filter to the registered listener, so choices made earlier on other tabs
 * are kept. The isExpert flag decides which status list the status tab offers.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.request.OrderListFilter;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class OrderScreenMenuAdapter extends MenuBaseAdapter implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {

	private ListView mOrderTypeLv, mOrderStatusLv, mOrderSortLv;
	private int mSelectTvColor, mDefaultTvColor;
	private ArrayList<View> mTabViews, mMenuViews;
	private Context mContext;
	private ListItemProxy<ListScreeningEntity> mTypeListProxy, mStatusListProxy, mSortListProxy;
	private OnListScreenListener<OrderListFilter> mListener;
	private OrderListFilter mFilter;
	private boolean mIsExpert = false;

	/**
	 * Colors must be loaded before initTabViews, because getChildTabView copies them into each
	 * tab; a tab built before initTextColor would get 0 for both colors.
	 */
	public OrderScreenMenuAdapter(Context context, boolean isExpert) {
		mContext = context;
		initTextColor();
		initTabViews();
		initMenuViews();
		mFilter = new OrderListFilter();
		mIsExpert = isExpert;
	}

	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
	}

	/**
	 * The ListViews are added in the same order as the tabs, so index i in mMenuViews belongs to
	 * index i in mTabViews; getMenuView and getTabView depend on this alignment.
	 */
	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();
		mOrderTypeLv = new ListView(mContext);
		mOrderStatusLv = new ListView(mContext);
		mOrderSortLv = new ListView(mContext);
		mMenuViews.add(mOrderTypeLv);
		mMenuViews.add(mOrderStatusLv);
		mMenuViews.add(mOrderSortLv);
		setMenuDatas();
	}

	/**
	 * All three proxies report to this adapter, which tells them apart by comparing the ListView
	 * reference passed back in selected, convert and getParams.
	 */
	private void setMenuDatas() {
		mTypeListProxy = new ListItemProxy<ListScreeningEntity>(mOrderTypeLv);
		mStatusListProxy = new ListItemProxy<ListScreeningEntity>(mOrderStatusLv);
		mSortListProxy = new ListItemProxy<ListScreeningEntity>(mOrderSortLv);

		mTypeListProxy.setProxyParamSelectLisenter(this);
		mStatusListProxy.setProxyParamSelectLisenter(this);
		mSortListProxy.setProxyParamSelectLisenter(this);
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		// The tab indexes 0, 1 and 2 are hard-coded in selected(), so reordering these tabs also
		// requires changing that method.
		mTabViews.add(getChildTabView("订单类型", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("订单状态", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("默认排序", R.drawable.icon_list_screen_default, R.drawable.icon_list_screen_focus));
	}

	/**
	 * Every tab is built here, which is why the casts to DrawableCenterTextView in the menu
	 * callbacks hold; the padding of 10 is in pixels, at the top and bottom.
	 */
	private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		return tabView;
	}

	@Override
	public void overrideCloseMenu(View view) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) view;
		cureentView.restoreDefault();
	}

	/**
	 * When the user switches straight from one open tab to another, the new tab is highlighted and
	 * the previous one is returned to its default look.
	 */
	@Override
	public void overrideExchangeLayout(View view, View oldView, int currentPostion, int oldPosition) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) view;
		cureentView.setSelect();
		DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
		oldTabView.restoreDefault();
	}

	@Override
	public void overrideOpenMenu(View view, int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) view;
		cureentView.setSelect();
	}

	/**
	 * The number of tabs is also the number of menus, 3, because both lists are filled in
	 * parallel.
	 */
	@Override
	public int getCount() {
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

	/**
	 * The three checks are independent, and each one changes only its own filter field. For
	 * example, picking a status sets order_status, while order_type and sort keep their earlier
	 * values. If the ListView matches none of the three, tabView stays null, yet the listener
	 * still fires with the unchanged filter.
	 */
	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		DrawableCenterTextView tabView = null;
		if (mOrderTypeLv == proxyView) {
			tabView = (DrawableCenterTextView) mTabViews.get(0);
			mFilter.order_type = selectedParam.domain_value;
		}
		if (mOrderStatusLv == proxyView) {
			tabView = (DrawableCenterTextView) mTabViews.get(1);
			mFilter.order_status = selectedParam.domain_value;
		}
		if (mOrderSortLv == proxyView) {
			tabView = (DrawableCenterTextView) mTabViews.get(2);
			mFilter.sort = selectedParam.domain_value;
		}
		closeScreenMenu(tabView);
		responseLisenter();
	}

	/**
	 * When no listener is set, a pick only updates the filter. The same filter object is passed on
	 * every call, so a listener that holds on to it sees later picks.
	 */
	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mFilter);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
	}

	/**
	 * An unrecognised ListView gets an empty list. The status rows depend on mIsExpert, which the
	 * constructor sets last.
	 */
	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		ArrayList<ListScreeningEntity> list = new ArrayList<ListScreeningEntity>();
		if (mOrderTypeLv == proxyView) {
			list = TechnicalUtil.getOrderTypes();
		} else if (mOrderStatusLv == proxyView) {
			list = mIsExpert ? TechnicalUtil.getExpertOrderStatus() : TechnicalUtil.getBossOrderStatus();
		} else if (mOrderSortLv == proxyView) {
			list = TechnicalUtil.getOrderSort();
		}
		return list;
	}

	public void setOnOrderListScreenListener(OnListScreenListener<OrderListFilter> listener) {
		mListener = listener;
	}

}
