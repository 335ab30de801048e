/*
 * A slide-in filter panel for the project worker list that edits a ProjectListFilter in place. The
 * constructor inflates the layout, injects the annotated views and adds two full-size ListViews,
 * one for wage range and one for head count. Each list is driven by a ListItemProxy that calls
 * back into selected, convert and getParams. Click handlers open or close the location picker and
 * those lists, copy picked codes into the shared filter and set is_account_certification to 0, 1
 * or 2. setListFilter must be called before any click or row binding, since every handler and
 * convert read mFilter.
 */
package com.velrenex.android.hui.labour.ui.screen.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.ProjectListFilter;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.AnimationUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.view.ViewUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 工人列表筛选
 */
public class ProjectWorkerScreenMenuView extends RelativeLayout implements
		View.OnClickListener, ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
	/** 上下文*/
	private Context mContext;
	/** 筛选条件类*/
	private ProjectListFilter mFilter;
	/** 动画工具类*/
	private AnimationUtil mAnimationUtil;
	/** 监听器*/
	private OnListScreenListener<ProjectListFilter> mListener;
	/** 屏幕宽*/
	private int mWidth;
	/** 默认色彩值*/
	private int mDefaultTvColor;
	/** 选中色彩值*/
	private int mSelectTvColor;
	/** 选中的item背景*/
	private int mSortSelectBg;
	
	/** 单例的ListView，用于工资区间*/
	private ListView mTeamFeeSectionLv;
	/** 单例的ListItemProxy，用于工资区间*/
	private ListItemProxy<ListScreeningEntity> mFeeListProxy;
	/**
	 * Shows the domain_desc of the chosen wage range row; clearAllData puts back "不限".
	 */
	@ViewById(R.id.salary_tv)
	private TextView mTeamFeeSectionTv;
	
	/** 单例的ListView，用于需求人数*/
	private ListView mDemandNumberLv;
	/** 单例的ListItemProxy，用于需求人数*/
	private ListItemProxy<ListScreeningEntity> mNumberListProxy;
	@ViewById(R.id.demand_number_tv)
	private TextView mDemandNumberTv;
	
	/** 工作地点*/
	@ViewById(R.id.screen_location)
	private View mScreenLocation;
	/**
	 * recordData is called on this picker when a choice is confirmed, and recoveryRecord when its
	 * panel is reopened; its code getters feed the filter.
	 */
	@ViewById(R.id.location_view)
	private LocationScreenMenuView mLocationView;
	@ViewById(R.id.location_tv)
	private TextView mLocationTv;
	/**
	 * The unlimited choice is handled through the click on its surrounding layout, while yes and
	 * no are handled through clicks on the buttons themselves.
	 */
	@ViewById(R.id.unlimited)
	private RadioButton mUnlimitedRb;
	@ViewById(R.id.yes)
	private RadioButton mYesRb;
	@ViewById(R.id.no)
	private RadioButton mNoRb;
	
	
	public ProjectWorkerScreenMenuView(Context context) {
		this( context, null);
	}
	
	public ProjectWorkerScreenMenuView(Context context, AttributeSet attrs) {
		this(context, attrs,0 );
	}
	
	/**
	 * Both shorter constructors chain here, so inflation and list setup run once however the view
	 * is created.
	 */
	public ProjectWorkerScreenMenuView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		// onClick does nothing, but registering it makes the root clickable, so taps on empty
		// parts of the panel are consumed here.
		setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		/*加载布局*/
		inflate(mContext, R.layout.ui_project_worker_list_screen_view, this);
		// Injection follows inflate so the ids used by @ViewById and @OnClick already exist inside
		// this view.
		ViewUtils.inject(this);
		/*初始化值*/
		mAnimationUtil = new AnimationUtil();
		mWidth = ApplicationUtil.getScreenWidthHeight(mContext).x;
		// These lists are created in code and added after inflation, so they are drawn above the
		// inflated content.
		mTeamFeeSectionLv = new ListView(mContext);
		mDemandNumberLv = new ListView(mContext);
		addListView(mTeamFeeSectionLv);
		addListView(mDemandNumberLv);
		// The ListView given to each proxy is what selected, convert and getParams compare by
		// reference to tell the two lists apart.
		mFeeListProxy = new ListItemProxy<ListScreeningEntity>(mTeamFeeSectionLv);
		mFeeListProxy.setProxyParamSelectLisenter(this);
		mNumberListProxy = new ListItemProxy<ListScreeningEntity>(mDemandNumberLv);
		mNumberListProxy.setProxyParamSelectLisenter(this);
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
		mSortSelectBg = mContext.getResources().getColor(R.color.root_bg_color);
		
	}
	
	/** 处理ListView*/
	private void addListView(ListView lv) {
		// Each list fills the whole panel with a white background and no dividers, so an opened
		// list covers the content beneath it.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lv.setLayoutParams(params);
		lv.setBackgroundColor(Color.WHITE);
		lv.setDividerHeight(0);
		addView(lv);
	}

	@Override
	public void onClick(View v) {
		
	}

	/** 滑动*/
	public void scrollPage() {
		// Unlike the click handlers, these calls pass false for both flags plus the screen width,
		// covering the location panel and both lists.
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, false, mWidth);
		
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, false, mWidth);
		
		mAnimationUtil.toggleMenu(mDemandNumberLv, AnimationWay.TRANSVERSE, false, false, mWidth);
	}
	
	/*****************************************************工作地点******************************************************/
	/**
	 * 打开工作地点筛选view
	 */
	@OnClick(R.id.screen_location_ll)
	private void openLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, true, true);
		// recoveryRecord pairs with the recordData call made in sureSelectLocation.
		mLocationView.recoveryRecord();
	}
	
	/** 关闭工作地点筛选view*/
	@OnClick(R.id.cancel)
	private void closeLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, true);
	}
	
	/** 清除所有选项*/
	@OnClick(R.id.clean_tv)
	public void clearAllData() {
		mLocationView.clearAllData();
		// Runs the confirm path on the cleared picker, which closes its panel and rewrites the
		// label and the three location codes from it.
		sureSelectLocation();
		
		// setChecked does not trigger the @OnClick handler bound to the surrounding layout, so the
		// filter value is set by calling that handler directly.
		mUnlimitedRb.setChecked(true);
		unlimitedRbClick();
		
		// notifyDataSetChanged re-runs convert, so the row matching the old value loses its
		// highlight.
		mFilter.job_fee = "";
		mTeamFeeSectionTv.setText("不限");
		mFeeListProxy.notifyDataSetChanged();
		
		mDemandNumberTv.setText("不限");
		mFilter.job_worker_nums = "";
		mNumberListProxy.notifyDataSetChanged();
	}
	
	/** 确定选择工作地点*/
	@OnClick(R.id.sure)
	private void sureSelectLocation() {
		closeLocationScreen();
		// The picker's choice is recorded before its name and its province, city and area codes
		// are read.
		mLocationView.recordData();
		mLocationTv.setText(mLocationView.getSelectName());
		mFilter.location_province = mLocationView.getProvinceCode();
		mFilter.location_city = mLocationView.getCityCode();
		mFilter.location_country = mLocationView.getAreaCode();
	}
	
	/** 选不限*/
	@OnClick(R.id.unlimited_ll)
	private void unlimitedRbClick() {
		mFilter.is_account_certification = 0;
	}
	
	/***************************************************工人收入区间***************************************************/

	/** 确定选择提交*/
	@OnClick(R.id.sure_select_tv)
	private void sureSelectClick() {
		// Passes null: every choice is already written into the filter object handed to
		// setListFilter. mListener must have been set first.
		mListener.screen(null);
	}
	
	/** 打开收入区间选择*/
	@OnClick(R.id.salary_ll)
	private void teamSalaryScreenClick() {
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, true, true);
	}

	/***************************************************需求人数*****************************************************/
	/** 打开需求人数*/
	@OnClick(R.id.demand_number_ll)
	private void demandNumberScreenClick() {
		mAnimationUtil.toggleMenu(mDemandNumberLv, AnimationWay.TRANSVERSE, true, true);
	}
	
	/*******************************************是否账号认证*****************************************************/
	/** 是*/
	@OnClick(R.id.yes)
	private void yesRbClick() {
		mFilter.is_account_certification = 1;
	}
	/** 否*/
	@OnClick(R.id.no)
	private void noRbClick() {
		mFilter.is_account_certification = 2;
	}
	
	/** 设置列表筛选条件*/
	public void setListFilter(ProjectListFilter filter) {
		// Kept by reference, so the caller's own object receives every change as it is made.
		mFilter = filter;
	}
	
	/** 设置监听器*/
	public void setOnOrderListScreenListener(OnListScreenListener<ProjectListFilter> listener) {
		this.mListener = listener;
	}
	
	@Override
	public void selected(ListView proxyView,ListScreeningEntity selectedParam) {
		// The two checks are independent; a callback from any other list changes nothing.
		if (proxyView == mTeamFeeSectionLv) {
			// Picking a row stores its domain_value, closes the list, shows its domain_desc and
			// redraws so only that row is marked.
			mFilter.job_fee = selectedParam.domain_value;
			mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, true);
			mTeamFeeSectionTv.setText(selectedParam.domain_desc);
			mFeeListProxy.notifyDataSetChanged();
		}
		if (proxyView == mDemandNumberLv) {
			mFilter.job_worker_nums = selectedParam.domain_value;
			mAnimationUtil.toggleMenu(mDemandNumberLv, AnimationWay.TRANSVERSE, false, true);
			mDemandNumberTv.setText(selectedParam.domain_desc);
			mNumberListProxy.notifyDataSetChanged();
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position,ListView proxyView) {
		// Calling equals on the item's value means a null filter value leaves every row unmarked.
		// Because rows are recycled, both branches set both background and text colour.
		TextView tv = holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);
		if (proxyView == mTeamFeeSectionLv) {
			if (item.domain_value.equals(mFilter.job_fee)) {
				holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
				tv.setTextColor(mSelectTvColor);
			} else {
				holder.setBackgroundColor(R.id.item_view, Color.WHITE);
				tv.setTextColor(mDefaultTvColor);
			}
		}
		
		if (proxyView == mDemandNumberLv) {
			if (item.domain_value.equals(mFilter.job_worker_nums)) {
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
		// Rows come from the cached dictionary; any other list gets a new empty list.
		if (proxyView == mTeamFeeSectionLv) {
			return TechnicalUtil.getCacheDictList().data.worker_fee_section;
		}else if (proxyView == mDemandNumberLv) {
			return TechnicalUtil.getCacheDictList().data.project_worker_nums;
		}else {
			return new ArrayList<ListScreeningEntity>();
		}
	}
}
