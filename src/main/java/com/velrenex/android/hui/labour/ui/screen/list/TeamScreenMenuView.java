/*
 * A slide-in filter panel for the team list that edits a TeamListFilter in place. After inflating
 * and injecting its layout, it adds one full-size ListView for team income ranges, fed through a
 * ListItemProxy whose callbacks are selected, convert and getParams. Two region pickers, native
 * place and work location, are opened, cancelled and confirmed by click handlers that copy their
 * codes into the filter. The radio handlers set is_account_certification to 0, 1 or 2.
 * setListFilter must come before any click or row binding, and the submit button only notifies the
 * listener.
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
import com.velrenex.android.hui.labour.mode.request.TeamListFilter;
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
 * 工队列表筛选
 */
public class TeamScreenMenuView extends RelativeLayout implements
		View.OnClickListener, ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
	/** 上下文*/
	private Context mContext;
	/** 筛选条件类*/
	private TeamListFilter mFilter;
	/** 动画工具类*/
	private AnimationUtil mAnimationUtil;
	/** 监听器*/
	private OnListScreenListener<TeamListFilter> mListener;
	/** 屏幕宽*/
	private int mWidth;
	/** 默认色彩值*/
	private int mDefaultTvColor;
	/** 选中色彩值*/
	private int mSelectTvColor;
	/** 选中的item背景*/
	private int mSortSelectBg;
	
	/** 单例的ListView，用于工队收入区间*/
	private ListView mTeamFeeSectionLv;
	/** 单例的ListItemProxy，用于工队收入区间*/
	private ListItemProxy<ListScreeningEntity> mTeamFeeListProxy;
	/**
	 * Shows the domain_desc of the chosen income range; clearAllData resets it to "不限".
	 */
	@ViewById(R.id.salary_tv)
	private TextView mTeamFeeSectionTv;
	
	/** 原籍地*/
	@ViewById(R.id.screen_native_place)
	private View mScreenNativePlace;
	/**
	 * Native place picker. Unlike the location picker, it also supplies a village code, giving
	 * four levels of codes.
	 */
	@ViewById(R.id.native_place_view)
	private NativePlaceScreenMenuView mNativePlaceView;
	@ViewById(R.id.native_place_tv)
	private TextView mNativePlaceTv;
	/** 工作地点*/
	@ViewById(R.id.screen_location)
	private View mScreenLocation;
	@ViewById(R.id.location_view)
	private LocationScreenMenuView mLocationView;
	@ViewById(R.id.location_tv)
	private TextView mLocationTv;
	/** 是否账号认证*/
	@ViewById(R.id.unlimited)
	private RadioButton mUnlimitedRb;
	/**
	 * yesRbClick and noRbClick are bound to these buttons directly, while the unlimited case is
	 * bound to its surrounding layout.
	 */
	@ViewById(R.id.yes)
	private RadioButton mYesRb;
	@ViewById(R.id.no)
	private RadioButton mNoRb;
	
	public TeamScreenMenuView(Context context) {
		this( context, null);
	}
	
	public TeamScreenMenuView(Context context, AttributeSet attrs) {
		this(context, attrs,0 );
	}
	
	/**
	 * The other constructors chain here, so setup runs exactly once per instance.
	 */
	public TeamScreenMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		// Makes the root clickable with an empty handler, so taps on blank areas stop at this
		// panel.
		setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		/*加载布局*/
		inflate(mContext, R.layout.ui_team_list_screen_view, this);
		// Must follow inflate so the annotated ids can be found.
		ViewUtils.inject(this);
		/*初始化值*/
		mAnimationUtil = new AnimationUtil();
		mWidth = ApplicationUtil.getScreenWidthHeight(mContext).x;
		// The income list is added after the inflated layout, full size and white, so when shown
		// it sits over everything else.
		mTeamFeeSectionLv = new ListView(mContext);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mTeamFeeSectionLv.setLayoutParams(params);
		mTeamFeeSectionLv.setBackgroundColor(Color.WHITE);
		mTeamFeeSectionLv.setDividerHeight(0);
		addView(mTeamFeeSectionLv);
		// The proxy pulls rows from getParams, binds them with convert and reports taps to
		// selected.
		mTeamFeeListProxy = new ListItemProxy<ListScreeningEntity>(mTeamFeeSectionLv);
		mTeamFeeListProxy.setProxyParamSelectLisenter(this);
		
		mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
		mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
		mSortSelectBg = mContext.getResources().getColor(R.color.root_bg_color);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	/** 滑动*/
	public void scrollPage() {
		
		// Moves all three overlays with both flags false and the screen width.
		mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, false, false, mWidth);
		
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, false, mWidth);
		
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, false, mWidth);

	}
	
	/******************************************************原籍地**************************************************/
	/** 
	 * 打开原籍地选择Vew
	 */
	@OnClick(R.id.screen_native_place_ll)
	private void openNativePlaceScreen() {
		mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, true, true);
		// Calls recoveryRecord on the picker each time its panel opens; recordData is called only
		// in sureSelectNativePlace.
		mNativePlaceView.recoveryRecord();
	}
	
	/** 打开工作地点筛选view*/
	@OnClick(R.id.screen_location_ll)
	private void openLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, true, true);
		mLocationView.recoveryRecord();
	}
	
	/** 关闭原籍地筛选view*/
	@OnClick(R.id.native_place_back)
	private void closeNativePlaceScreen() {
		mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, false, true);
	}

	/** 关闭工作地点筛选view*/
	@OnClick(R.id.cancel)
	private void closeLocationScreen() {
		mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, true);
	}
	
	/** 确定选择原籍地*/
	@OnClick(R.id.sure_select_native_place)
	private void sureSelectNativePlace() {
		// The panel is closed first, then the picker's choice is recorded and its name and four
		// codes are copied into the label and filter.
		closeNativePlaceScreen();
		mNativePlaceView.recordData();
		mNativePlaceTv.setText(mNativePlaceView.getSelectName());
		mFilter.member_native_place_province = mNativePlaceView.getProvinceCode();
		mFilter.member_native_place_city = mNativePlaceView.getCityCode();
		mFilter.member_native_place_country = mNativePlaceView.getAreaCode();
		mFilter.member_native_place_town = mNativePlaceView.getVillageCode();
	}
	
	/** 清除所有内容*/
	@OnClick(R.id.clean_tv)
	public void clearAllData() {
		mNativePlaceView.clearAllData();
		// Passing the cleared picker through the confirm path rewrites the label and the native
		// place codes and closes that panel; the location block below does the same.
		sureSelectNativePlace();
		
		mLocationView.clearAllData();
		sureSelectLocation();
		
		// setChecked alone would not run the layout's click handler, so is_account_certification
		// is reset to 0 by calling it directly.
		mUnlimitedRb.setChecked(true);
		unlimitedRbClick();
		
		// Clears the income condition, and notifyDataSetChanged re-runs convert so no stale row
		// stays marked.
		mFilter.team_fee_section = "" ;
		mTeamFeeSectionTv.setText("不限");
		mTeamFeeListProxy.notifyDataSetChanged();
	}
	
	/** 确定选择工作地点*/
	@OnClick(R.id.sure)
	private void sureSelectLocation() {
		closeLocationScreen();
		mLocationView.recordData();
		mLocationTv.setText(mLocationView.getSelectName());
		mFilter.member_location_province = mLocationView.getProvinceCode();
		mFilter.member_location_city = mLocationView.getCityCode();
		mFilter.member_location_country = mLocationView.getAreaCode();
	}
	
	/** 选不限*/
	@OnClick(R.id.unlimited_ll)
	private void unlimitedRbClick() {
		mFilter.is_account_certification = 0;
	}
	
	/***************************************************工队收入区间***************************************************/

	/** 确定选择提交*/
	@OnClick(R.id.sure_select_tv)
	private void sureSelectClick() {
		// Sends null because choices already live in the filter the caller passed in;
		// setOnOrderListScreenListener must have been called.
		mListener.screen(null);
	}
	
	/** 打开收入区间选择*/
	@OnClick(R.id.salary_ll)
	private void teamSalaryScreenClick() {
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, true, true);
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
	public void setListFilter(TeamListFilter filter) {
		// Stored by reference, so every handler writes straight into the caller's filter.
		mFilter = filter;
	}
	
	/** 设置监听器*/
	public void setOnOrderListScreenListener(OnListScreenListener<TeamListFilter> listener) {
		this.mListener = listener;
	}
	
	@Override
	public void selected(ListView proxyView,ListScreeningEntity selectedParam) {
		// There is only one list, so proxyView is not checked. For example, tapping a row stores
		// its domain_value, closes the list, shows its domain_desc and redraws.
		mFilter.team_fee_section = selectedParam.domain_value;
		mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, true);
		mTeamFeeSectionTv.setText(selectedParam.domain_desc);
		mTeamFeeListProxy.notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position,ListView proxyView) {
		TextView tv = holder.getView(R.id.param_name);
		tv.setText(item.domain_desc);
		// The row equal to team_fee_section gets the selected background and main colour, and
		// every other row is reset to white and the default colour, which recycled rows need.
		if (item.domain_value.equals(mFilter.team_fee_section)) {
			holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
			tv.setTextColor(mSelectTvColor);
		} else {
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			tv.setTextColor(mDefaultTvColor);
		}
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
			// Ignores proxyView and always returns the cached team income ranges.
			return TechnicalUtil.getCacheDictList().data.team_fee_section;
	}
	
	
}
