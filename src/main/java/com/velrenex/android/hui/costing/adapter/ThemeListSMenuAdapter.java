/*
 * Supplies the three tabs and menus of the popup filter: skill and industry, both two-level
 * SecondaryMenuView lists fed from the cached dictionary, and a sort ListView driven by
 * ListItemProxy. Position 0, 1 or 2 indexes both mTabViews and mMenuViews, so the two lists must
 * stay in the same order. Every choice updates the one mFilter, closes its tab and passes mFilter
 * to the listener's screen(). After that the activity holds this same filter object.
 */
package com.velrenex.android.hui.costing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.mode.request.ThemeListFilter;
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
 * 成本交流项目筛选菜单适配器
 * 
 */
public class ThemeListSMenuAdapter extends MenuBaseAdapter
		implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>,
		SecondaryMenuView.OnScreenCompleteListener {

	private Context mContext;
	/** tab栏视图集合 */
	private ArrayList<View> mTabViews;
	/** menu视图集合 */
	private ArrayList<View> mMenuViews;
	/** 菜单筛选类 */
	private ThemeListFilter mFilter;

	/** 服务标签菜单项 */
	private SecondaryMenuView mServiceScreenMv;
	/** 标签菜单项 */
	private SecondaryMenuView mIndustryScreenMv;
	/** 排序菜单项 */
	private ListView mSortLv;
	/**
	 * The proxy calls back into getParams for the rows, convert to draw each row and selected when
	 * a row is tapped.
	 */
	private ListItemProxy<ListScreeningEntity> mSortItemProxy;

	// 文字颜色
	private int mSelectTvColor;
	private int mDefaultTvColor;
	/** 排序选择高亮背景色 */
	private int mSortSelectBg;

	/** 成本交流菜单筛选监听器 */
	private OnListScreenListener<ThemeListFilter> mListener;

	/**
	 * Colors must be read before the tabs are built, because getChildTabView copies them. The
	 * menus read TechnicalUtil's cached dictionary here, so that cache must be loaded before this
	 * adapter is built.
	 */
	public ThemeListSMenuAdapter(Context context) {
		this.mContext = context;
		mFilter = new ThemeListFilter();
		initTextColor();
		initTabViews();
		initMenuViews();
	}

	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(R.color.lable_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
		mSortSelectBg=mContext.getResources().getColor(R.color.root_bg_color);
	}

	/**
	 * The order of the add calls fixes the positions: skill is 0, industry is 1 and sort is 2,
	 * matching initTabViews.
	 */
	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();
		// 初始化服务标签菜单项
		mServiceScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mServiceScreenMv);
		// 行业标签菜单项
		mIndustryScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mIndustryScreenMv);
		// 排序菜单项
		mSortLv = new ListView(mContext);
		mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		mSortItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mSortLv);
		mSortLv.setDividerHeight(0);

		// 设置二级菜单监听器
		mServiceScreenMv.setOnScreenCompleteListener(this);
		mIndustryScreenMv.setOnScreenCompleteListener(this);

		// 设置数据
		mServiceScreenMv.setData(TechnicalUtil.getCacheDictList().data.team_skill);
		mIndustryScreenMv.setData(TechnicalUtil.getCacheDictList().data.industry);
	}

	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		mTabViews.add(getChildTabView("项目类别", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("行业", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
	}

	/**
	 * Each tab swaps between the default and selected arrow and text color. Padding is 10 px top
	 * and bottom, and the text size is the ts4 dimension in pixels.
	 */
	private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(text);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	/**
	 * When the user moves to another tab, the new tab is highlighted, the old one reset, and the
	 * new menu's saved choice restored.
	 */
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
	 * Only positions 0 and 1 hold a SecondaryMenuView. The sort menu at 2 needs no restore,
	 * because convert redraws its highlight from mFilter.sort.
	 */
	private void recoveryRecord(int position) {
		if (position == 1)
			mIndustryScreenMv.recoveryRecord();
		if (position == 0)
			mServiceScreenMv.recoveryRecord();
	}

	/**
	 * The number of tabs sets the number of menus, which holds only while both lists have three
	 * entries.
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
	 * A sort row was tapped. Its value goes into mFilter.sort, the rows are redrawn so convert
	 * moves the highlight, the sort tab closes and the listener gets the filter.
	 */
	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		DrawableCenterTextView tabView = (DrawableCenterTextView) mTabViews.get(2);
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

	/**
	 * The row whose domain_value equals mFilter.sort gets the highlight background and text color,
	 * and every other row is drawn white. The strings built in getCostingSortList are never null,
	 * so equals here does not throw.
	 */
	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		TextView tv = (TextView) holder.getView(R.id.param_name);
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
		return getCostingSortList();
	}

	/**
	 * Four options, each holding an InnerConstraintUtil constant turned into a string with + "".
	 * It is compared as a string in convert and stored in the string sort field.
	 */
	private ArrayList<ListScreeningEntity> getCostingSortList() {
		ArrayList<ListScreeningEntity> sortList = new ArrayList<ListScreeningEntity>();

		sortList.add(new ListScreeningEntity("默认排序", InnerConstraintUtil.getInstance().TOPIC_SORT_DEFAULT + ""));
		sortList.add(new ListScreeningEntity("最新发布", InnerConstraintUtil.getInstance().TOPIC_SORT_TIME + ""));
		sortList.add(new ListScreeningEntity("回复最多", InnerConstraintUtil.getInstance().TOPIC_SORT_REPLY + ""));
		sortList.add(new ListScreeningEntity("浏览最多", InnerConstraintUtil.getInstance().TOPIC_SORT_VIEWS + ""));

		return sortList;
	}

	public void setOnOrderListScreenListener(OnListScreenListener<ThemeListFilter> listener) {
		this.mListener = listener;
	}

	/**
	 * Maps the chosen path to main and sub values. An empty list clears both, one entry sets only
	 * the main value, and two or more take the first two, so ["A","B","C"] gives main A and sub B.
	 * The listener is called after either menu, and its tab is closed first.
	 */
	@Override
	public void complete(View view, String screenStr, ArrayList<String> screenList) {
		if (view == mServiceScreenMv) {
			if (screenList.size() == 0) {
				mFilter.topic_main_skill = "";
				mFilter.topic_sub_skill = "";
			} else if (screenList.size() == 1) {
				mFilter.topic_main_skill = screenList.get(0);
				mFilter.topic_sub_skill = "";
			} else {
				mFilter.topic_main_skill = screenList.get(0);
				mFilter.topic_sub_skill = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(0));
		}
		if (view == mIndustryScreenMv) {
			if (screenList.size() == 0) {
				mFilter.topic_main_industry = "";
				mFilter.topic_sub_industry = "";
			} else if (screenList.size() == 1) {
				mFilter.topic_main_industry = screenList.get(0);
				mFilter.topic_sub_industry = "";
			} else {
				mFilter.topic_main_industry = screenList.get(0);
				mFilter.topic_sub_industry = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(1));
		}
		responseLisenter();
	}
}
