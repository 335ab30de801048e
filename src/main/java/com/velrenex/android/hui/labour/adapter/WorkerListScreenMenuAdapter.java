/*
 * Builds a four-tab filter bar for a worker list: tab 0 picks a work type and tab 1 an industry,
 * both from two-level menus filled from a cached dictionary, tab 2 is a sort list and tab 3 a
 * larger filter panel. All four write into one shared WorkerListFilter, and the panel gets that
 * same object through setListFilter. A ListItemProxy drives the sort list, calling back getParams
 * for rows, convert to draw each row and selected on a tap. Every completed choice closes its
 * tab's menu and sends the whole filter to the listener set with setOnOrderListScreenListener.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.WorkerListFilter;
import com.velrenex.android.hui.labour.ui.screen.list.WorkerScreenMenuView;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class WorkerListScreenMenuAdapter extends MenuBaseAdapter implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener{
	private ArrayList<View> mTabViews;
	private ArrayList<View> mMenuViews;
    private Context mContext;
    private int mSelectTvColor;
    private int mDefaultTvColor;
    /**
     * Background for the sort row whose value matches the current sort.
     */
    private int mSortSelectBg;
    private SecondaryMenuView mIndustryScreenMv;
    private SecondaryMenuView mWorkerTypeScreenMv;
    /**
     * Shared by every tab, so a choice in one tab keeps the others' values.
     */
    private WorkerListFilter mFilter;
    private OnListScreenListener<WorkerListFilter> mListener;
    private WorkerScreenMenuView mWrokerScreenMv;
	private ListView mSortLv;
	private ListItemProxy<ListScreeningEntity> mSortItemProxy;
	public WorkerListScreenMenuAdapter(Context context) {
		this.mContext=context;
		mFilter = new WorkerListFilter();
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
		// Menus are added in tab order (work type, industry, sort, filter panel) because
		// getMenuView and getTabView use the same index.
		mMenuViews = new ArrayList<View>();
		mWorkerTypeScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mWorkerTypeScreenMv);
		mIndustryScreenMv = new SecondaryMenuView(mContext);
		mMenuViews.add(mIndustryScreenMv);
		//排序
		mSortLv = new ListView(mContext);
		mSortItemProxy = new ListItemProxy<ListScreeningEntity>(mSortLv);
		// This adapter is both the row source and the click handler for the sort list.
		mSortItemProxy.setProxyParamSelectLisenter(this);
		mMenuViews.add(mSortLv);
		
		mWrokerScreenMv = new WorkerScreenMenuView(mContext);
		mMenuViews.add(mWrokerScreenMv);
		// The panel receives this same filter instance, so its own edits land in mFilter directly.
		mWrokerScreenMv.setListFilter(mFilter);
		//注册点击完成监听事件
		mWorkerTypeScreenMv.setOnScreenCompleteListener(this);
		mIndustryScreenMv.setOnScreenCompleteListener(this);
		//注册筛选事件回调
		mWrokerScreenMv.setOnOrderListScreenListener(new OnListScreenListener<WorkerListFilter>() {
			// The argument is not used; the shared mFilter is forwarded after tab 3's menu is
			// closed.
			@Override
			public void screen(WorkerListFilter filter) {
				closeScreenMenu(mTabViews.get(3));
				responseLisenter();
			}
		});
		//这里可以获取缓存
		mIndustryScreenMv.setData(TechnicalUtil.getCacheDictList().data.industry);
		// Options come from the cached dictionary as it stands when the adapter is built; these
		// menus are not refilled later.
		mWorkerTypeScreenMv.setData(TechnicalUtil.getCacheDictList().data.worker_skill);
	}
	/**
	 * 初始化Tab视图
	 */
	private void initTabViews() {
		mTabViews = new ArrayList<View>();
		//工种
		mTabViews.add(getChildTabView("工种", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		//行业
		mTabViews.add(getChildTabView("行业", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		//排序
		mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
		//筛选
		mTabViews.add(getChildTabView("筛选", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
	}
    private DrawableCenterTextView getChildTabView(String tabName,int defaultImageRes ,int selectImageRes) {
    	DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
		tabView.setText(tabName);
		tabView.setResouceDefaultRight(defaultImageRes);
		tabView.setResouceSelectRight(selectImageRes);
		tabView.setTextDefaultColor(mDefaultTvColor);
		tabView.setTextSelectColor(mSelectTvColor);
		tabView.setPadding(0, 10, 0, 10);
		tabView.setTextSize(0,(int) mContext.getResources().getDimension(R.dimen.ts4));
		return tabView;
	}
	@Override
	public void overrideCloseMenu(View tabView) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
		cureentView.restoreDefault();
	}
	@Override
	public void overrideExchangeLayout(View cureentView, View oldView,int currentPostion, int oldPosition) {
		((DrawableCenterTextView)cureentView).setSelect();
		DrawableCenterTextView oldTabView = ((DrawableCenterTextView)oldView);
		oldTabView.restoreDefault();
		recoveryRecord(currentPostion);
		
	}
	@Override
	public void overrideOpenMenu(View tabView,int position) {
		DrawableCenterTextView cureentView = (DrawableCenterTextView)tabView;
		cureentView.setSelect();
		recoveryRecord(position);
	}
	/**
	 * 恢复状态
	 * @param position
	 */
	private void recoveryRecord(int position) {
		// Position 2 has no branch; the sort list's highlight is redrawn by convert from
		// mFilter.sort.
		if(position == 3){
			mWrokerScreenMv.scrollPage();
		}
		if(position == 1){
			mIndustryScreenMv.recoveryRecord();
		}
		if(position == 0){
			mWorkerTypeScreenMv.recoveryRecord();
		}
	}
	@Override
	public int getCount() {
		return mTabViews.size();
	}

	@Override
	public View getMenuView(int position,FrameLayout menuContainerView,ListPopuScreenMenuView parent) {
		return mMenuViews.get(position);
	}

	@Override
	public View getTabView(int position,LinearLayout tabContainerView,ListPopuScreenMenuView parent) {
		return mTabViews.get(position);
	}

	/*-----------------------------排序----------------*/
	@Override
	public void selected(ListView v, ListScreeningEntity t) {
		// The sort tab is reset first, then the rows are redrawn so convert highlights the new
		// choice, and only then is the menu closed and the listener told.
		DrawableCenterTextView cureentView = (DrawableCenterTextView)mTabViews.get(2);
		cureentView.restoreDefault();
		mFilter.sort = t.domain_value;
		//刷新ListView
		mSortItemProxy.notifyDataSetChanged();
		closeScreenMenu(cureentView);
		responseLisenter();
	}
	/**
	 * 请求回调接口
	 */
	private void responseLisenter() {
		if(mListener != null){
			mListener.screen(mFilter);
		}
	}
	@Override
	public void convert(ViewHolder holder, ListScreeningEntity t,int position, ListView v) {
		// A row is highlighted when its domain_value equals mFilter.sort; after tapping a row
		// whose domain_value is "2", that row gets the highlight colors and every other row white
		// with default text.
		TextView tv = (TextView) holder.getView(R.id.param_name);
		tv.setText(t.domain_desc);
		if(t.domain_value.equals(mFilter.sort)){
			holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
			tv.setTextColor(mSelectTvColor);
		}else{
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			tv.setTextColor(mDefaultTvColor);
		}
		
	}
	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView v) {
		// Rows are fetched from TechnicalUtil on every call rather than held in a field.
		return TechnicalUtil.getWorkerListSort();
	}
	/**
	 * 注册一个回调接口来告诉组件使用者，用户已经确认选择筛选条件的事件
	 * @param listener
	 */
	
	public void setOnOrderListScreenListener(OnListScreenListener<WorkerListFilter> listener) {
		this.mListener = listener;
	}
	@Override
	public void complete(View view, String screenStr,ArrayList<String> screenList) {
		// screenList holds the chosen levels in order: empty clears both fields, one entry sets
		// main and clears sub, two or more set main and sub from the first two, so ["A","B","C"]
		// gives main "A" and sub "B".
		if(view == mWorkerTypeScreenMv){
			if(screenList.size()==0){
				mFilter.ability_main_work_type = "";
				mFilter.ability_sub_work_type = "";
			}else if(screenList.size() ==1){
				mFilter.ability_main_work_type = screenList.get(0);
				mFilter.ability_sub_work_type ="";
			}else{
				mFilter.ability_main_work_type = screenList.get(0);
				mFilter.ability_sub_work_type = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(0));
		}
		// Same rules for the industry menu, closing tab 1.
		if(view == mIndustryScreenMv){
			if(screenList.size()==0){
				mFilter.ability_main_industry = "";
				mFilter.ability_sub_industry = "";
			}else if(screenList.size() ==1){
				mFilter.ability_main_industry = screenList.get(0);
				mFilter.ability_sub_industry ="";
			}else{
				mFilter.ability_main_industry = screenList.get(0);
				mFilter.ability_sub_industry = screenList.get(1);
			}
			closeScreenMenu(mTabViews.get(1));
		}
		// Runs after either branch, and also when the view matches neither menu.
		responseLisenter();
	}
}
