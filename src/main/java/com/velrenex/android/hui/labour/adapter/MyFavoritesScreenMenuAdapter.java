/*
 * Drives a two-tab drop-down filter for the favourites list: tab 0 opens a two-level category menu
 * and tab 1 a single-level sort menu. The base menu view calls getCount, getTabView and
 * getMenuView with the same positions, so mTabViews and mMenuViews must stay the same length and
 * order. When a menu reports a choice through complete, the matching field of one shared
 * MyBuyRecordListFilter is updated, that tab is closed, and the whole filter goes to the
 * registered listener. The constructor builds the colours before the tabs because tab styling
 * reads them.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.MyBuyRecordListFilter;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

public class MyFavoritesScreenMenuAdapter extends MenuBaseAdapter implements
		SecondaryMenuView.OnScreenCompleteListener {
	private Context mContext;
	private LevelOneMenuView mSortScreenMv;
	private SecondaryMenuView mTypeScreenMv;
	/**
	 * One filter instance is updated in place by complete and passed on every change, so the
	 * listener always sees the latest category and sort together.
	 */
	private MyBuyRecordListFilter mFilter;
	/**
	 * Stays null until setOnOrderListScreenListener is called; choices made before that still
	 * update mFilter but notify nobody.
	 */
	private OnListScreenListener<MyBuyRecordListFilter> mListener;
	private int mSelectTvColor, mDefaultTvColor;
	private ArrayList<View> mTabViews, mMenuViews;

	public MyFavoritesScreenMenuAdapter(Context context) {
		this.mContext = context;
		mFilter = new MyBuyRecordListFilter();
		initTextColor();
		initTabViews();
		initMenuViews();
	}

	/**
	 * 配置两种文字颜色
	 */
	private void initTextColor() {
		mSelectTvColor = mContext.getResources().getColor(
				R.color.theme_btn_color);
		mDefaultTvColor = mContext.getResources().getColor(
				R.color.defualt_text_color);
	}

	/**
	 * 初始化菜单面板view
	 */
	private void initMenuViews() {
		mMenuViews = new ArrayList<View>();
		mTypeScreenMv = new SecondaryMenuView(mContext);
		// Insertion order is the menu position: the category menu is index 0 and the sort menu is
		// index 1, matching the tab order built in initTabViews.
		mMenuViews.add(mTypeScreenMv);
		mSortScreenMv = new LevelOneMenuView(mContext);
		mMenuViews.add(mSortScreenMv);

		// Both menus report back to this adapter, and complete tells them apart by object
		// identity.
		mTypeScreenMv.setOnScreenCompleteListener(this);
		mSortScreenMv.setOnScreenCompleteListener(this);

		mTypeScreenMv.setData(getInfoTypeData(), false);
		mSortScreenMv.setData(getSortData(), false);
	}

	private ArrayList<ListScreeningEntity> getInfoTypeData() {
		ArrayList<ListScreeningEntity> mListScreeningEntities = new ArrayList<ListScreeningEntity>();
		// Every top-level entry carries the value "0"; the concrete codes live only on the
		// children, turned into strings by concatenation with "". The unlimited entry has no
		// children at all.
		ListScreeningEntity firstLevelOne = new ListScreeningEntity("不限", "0");
		mListScreeningEntities.add(firstLevelOne);

		ListScreeningEntity level1 = new ListScreeningEntity("劳务信息", "0");

		ArrayList<ListScreeningEntity> level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("工人",
				""+InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER));
		level2.add(new ListScreeningEntity("团队",
				""+InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM));
		level1.children = level2;
		mListScreeningEntities.add(level1);
		
		
		level1 = new ListScreeningEntity("招工信息", "0");
		// A new child list is needed before each group because level1.children keeps a reference
		// to the list; reusing and clearing the old list would also change the previous group's
		// children.
		level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("招工人",
				""+InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER));
		level2.add(new ListScreeningEntity("招团队",
				""+InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM));
		level1.children = level2;
		mListScreeningEntities.add(level1);

		// 设备信息
		level1 = new ListScreeningEntity("设备信息", "0");
		level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("出租",
				""+InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT));
		level2.add(new ListScreeningEntity("转让",
				""+InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE));
		level2.add(new ListScreeningEntity("求租",
				""+InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT));
		level2.add(new ListScreeningEntity("求购",
				""+InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE));
		level1.children = level2;
		mListScreeningEntities.add(level1);

		// 加盟信息
		level1 = new ListScreeningEntity("加盟信息", "0");
		level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("个人加盟",
				""+InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL));
		level2.add(new ListScreeningEntity("企业聘证",
				""+InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY));
		level1.children = level2;
		mListScreeningEntities.add(level1);

		// 操作手信息
		level1 = new ListScreeningEntity("操作手信息", "0");
		level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("招聘",
				""+InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_JOB));
		level2.add(new ListScreeningEntity("求职",
				""+InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME));
		level1.children = level2;
		mListScreeningEntities.add(level1);

		// 技术信息
		level1 = new ListScreeningEntity("技术", "0");
		level2 = new ArrayList<ListScreeningEntity>();
		level2.add(new ListScreeningEntity("技术专家", ""+InnerConstraintUtil.getInstance().TECH_INFO_EXPERT));
		level2.add(new ListScreeningEntity("电话咨询服务", ""+InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_ASK));
		level2.add(new ListScreeningEntity("方案撰写服务", ""+InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_DOC));
		level2.add(new ListScreeningEntity("招投标方案服务", ""+InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_BID_DOC));
		level2.add(new ListScreeningEntity("现场指导服务", ""+InnerConstraintUtil.getInstance().TECH_INFO_REQUIREMENT_FIELD));
		level1.children = level2;
		mListScreeningEntities.add(level1);

		return mListScreeningEntities;

	}

	private ArrayList<ListScreeningEntity> getSortData() {
		ArrayList<ListScreeningEntity> mListScreeningEntities = new ArrayList<ListScreeningEntity>();
		// The default option's value is an empty string, while the time option carries
		// COMMON_SORT_DATE_DESC as text.
		mListScreeningEntities.add(new ListScreeningEntity("默认排序", ""));
		mListScreeningEntities
				.add(new ListScreeningEntity("收藏时间", InnerConstraintUtil
						.getInstance().COMMON_SORT_DATE_DESC+""));
		
		
		return mListScreeningEntities;

	}

	/**
	 * 初始化菜单为tab面板
	 */
	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		// Each tab swaps between the default and selected arrow drawables, and between the two
		// stored colours, as it is selected or restored.
		mTabViews.add(getChildTabView("信息类别", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
		mTabViews.add(getChildTabView("收藏时间", R.drawable.screen_arrow_default,
				R.drawable.screen_arrow_select));
	}

	/**
	 * 获取dropdownmenu tab样式
	 */
	private DrawableCenterTextView getChildTabView(String text,
			int defaultImageRes, int selectImageRes) {
		DrawableCenterTextView mTabTv;
		mTabTv = new DrawableCenterTextView(mContext);
		mTabTv.setText(text);
		mTabTv.setResouceDefaultRight(defaultImageRes);
		mTabTv.setResouceSelectRight(selectImageRes);
		mTabTv.setTextDefaultColor(mDefaultTvColor);
		mTabTv.setTextSelectColor(mSelectTvColor);
		// setPadding works in raw pixels. getDimension already converts ts4 to pixels and
		// COMPLEX_UNIT_PX applies it unscaled, so the cast only drops the fraction.
		mTabTv.setPadding(0, 10, 0, 10);
		mTabTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext
				.getResources().getDimension(R.dimen.ts4));
		return mTabTv;
	}

	@Override
	public void overrideCloseMenu(View tabView) {
		// The cast holds because getChildTabView builds every tab as a DrawableCenterTextView.
		DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
		cureentView.restoreDefault();
	}

	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,
			int currentPostion, int oldPosition) {
		// Moves the highlight from the old tab to the new one, then runs the same restore step
		// that opening a menu runs.
		DrawableCenterTextView currentTabView = (DrawableCenterTextView) cureentView;
		currentTabView.setSelect();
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

	private void recoveryRecord(int position) {
		// Only position 1 has a restore step, and that step calls recoveryRecord on the category
		// menu mTypeScreenMv; every other position returns without effect.
		if (position == 1) {
			mTypeScreenMv.recoveryRecord();
			return;
		}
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
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {

		if (view == mTypeScreenMv) {
			// A list with more than one entry is read at index 1 for the category code; a shorter
			// list resets info_type to "0". For example, ["0", "5"] sets info_type to "5", while
			// ["0"] gives "0".
			if (screenList.size()>1) {
				mFilter.info_type = screenList.get(1);
			}else {
				mFilter.info_type = "0";
			}
			
			closeScreenMenu(mTabViews.get(0));
		}

		
		if (view == mSortScreenMv) {
			// Sort reads index 0 without a size check, so the sort menu must report at least one
			// entry.
			mFilter.sort = screenList.get(0);
			closeScreenMenu(mTabViews.get(1));
		}
		// Runs on every call, even when view is neither menu, so the listener may receive an
		// unchanged filter.
		responseLisenter();
	}

	private void responseLisenter() {
		if (mListener != null) {
			
			mListener.screen(mFilter);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnOrderListScreenListener(
			OnListScreenListener<MyBuyRecordListFilter> listener) {
		this.mListener = listener;
	}
}
