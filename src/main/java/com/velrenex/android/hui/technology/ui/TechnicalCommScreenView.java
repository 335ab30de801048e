/*
 * Provides a filter bar with two tabs, screening and sorting, that share one popup panel, and
 * inside the screening panel it slides a skill picker and a two-level industry picker in and out
 * sideways. A tab click goes through exchangePage, which shows one content layout and calls
 * openMenu. toggleMenu then moves mContentPopuLl vertically, and the animator callbacks keep
 * mAnimateIsExcute true while that slide runs. Three ListItemProxy instances call back into
 * getParams for rows, convert for drawing and selected for picks. selected writes into
 * mListFilter, which responseLisenter hands to the listener after a sort pick or the confirm
 * button.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.request.ThemeListFilter;
import com.velrenex.android.hui.technology.util.AnimationUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.ViewUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class TechnicalCommScreenView extends LinearLayout implements Animator.AnimatorListener, ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>{
	@ViewById(R.id.list_screen_ll)
	private LinearLayout mListScreenLl;

	@ViewById(R.id.list_sorting_ll)
	private LinearLayout mListSortingLl;
	
	@ViewById(R.id.list_sorting_tv)
	private TextView mListSortingTv;
	
	@ViewById(R.id.list_screen_iv)
	private ImageView mListScreenIv;

	@ViewById(R.id.list_sorting_iv)
	private ImageView mListSortingIv;
	
	@ViewById(R.id.sorting_content_ll)
	private LinearLayout mSortingContentLl;
	
	@ViewById(R.id.screen_content_ll)
	private LinearLayout mScreenContentLl;
	
	@ViewById(R.id.list_screen_text)
	private TextView mListScreenTv;
	
	@ViewById(R.id.content_popu_ll)
	private LinearLayout mContentPopuLl;

	@ViewById(R.id.default_popu_tv)
	private TextView mSortPopuTv;

	@ViewById(R.id.publish_time_tv)
	private TextView mPublishTimeTv;

	@ViewById(R.id.restore_most_tv)
	private TextView mRestoreMostTv;

	@ViewById(R.id.viewed_most_tv)
	private TextView mViewedMostTv;
	
	@ViewById(R.id.expert_skill_ll)
	private LinearLayout mExpertSkillLl;
	
	@ViewById(R.id.expert_skill_lv)
	private ListView mExpertSkillLv;
	
	@ViewById(R.id.screen_professional_tv)
	private TextView mScreenProfessionalTv;
	
	@ViewById(R.id.screen_industry_tv)
	private TextView mScreenIndustryTv;
	
	@ViewById(R.id.id_first_xlv)
	private ListView mIndustryFirstXlv;
	
	@ViewById(R.id.id_second_xlv)
	private ListView mIndustrySecondXlv;
	
	@ViewById(R.id.industry_back_bt)
	private Button mIndustryBackBt;
	
	@ViewById(R.id.screen_industry_content)
	private View mIndustryFirstLl;
	
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private static final int TRANSLATE_DURATION_MILLIS = 300;
	/**
	 * Written only by toggleMenu, and at once rather than when the slide ends; true means the
	 * popup sits at translationY 0.
	 */
	private boolean mMenuIsOpen;
	/**
	 * Compared by reference in convert to paint the chosen row, and read by getParams for the
	 * second list's children, so it must be set before the second list asks for data.
	 */
	private ListScreeningEntity mCureentFirstSelectItem;
	private ListScreeningEntity mCureentSecondSelectItem;
	private int mSelectTvColor = getResources().getColor(R.color.release_layout_blue);
	private int mDefualtTvColor = getResources().getColor(R.color.defualt_text_color);
	/**
	 * Lock held from animation start to end or cancel; while it is true, toggleMenu does nothing
	 * at all, including leaving mMenuIsOpen unchanged.
	 */
	private boolean mAnimateIsExcute  = false;
	/**
	 * Starts false and is only ever set to true; after the first skill or industry pick, onMeasure
	 * stops forcing the panels closed on each measure pass.
	 */
	private boolean mIsNeedOpen  = false;
	private ListItemProxy<ListScreeningEntity> mExpertSkillPorxy;
	private ListItemProxy<ListScreeningEntity> mFirstListItemProxy;
	private ListItemProxy<ListScreeningEntity> mSecondListItemProxy;
	/**
	 * One filter instance reused for the whole life of the view; every listener call receives this
	 * same object with its current contents.
	 */
	private ThemeListFilter mListFilter;
	private DictListResult mIndustryResult;
	private OnListScreenListener<ThemeListFilter> mListener;
	private AnimationUtil mAnimationUtil;
	private Context mContext;
	private ArrayList<String> mSelectIndustrys;

	public TechnicalCommScreenView(Context context) {
		this(context, null);
	}

	public TechnicalCommScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TechnicalCommScreenView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// initView must run first, because it inflates and injects the views that initDat tags and
		// hands to proxies.
		initView();
		initDat();
	}

	private void initDat() {
		// Each tag records whether that tab owns the open panel; the click handlers cast it to
		// boolean, so it must be set before any click.
		mListScreenLl.setTag(false);
		mListSortingLl.setTag(false);
		// SortTvClick copies the tapped view's tag string into mListFilter.sort.
		mSortPopuTv.setTag("00");
		mPublishTimeTv.setTag("10");
		mRestoreMostTv.setTag("20");
		mViewedMostTv.setTag("30");
		mAnimationUtil = new AnimationUtil();
		// Cached industry data is read once here, while getParams re-reads the cache for skills on
		// every request.
		mIndustryResult = TechnicalUtil.getCacheDictList();
		mExpertSkillPorxy = new ListItemProxy<ListScreeningEntity>(mExpertSkillLv);
		mExpertSkillPorxy.setProxyParamSelectLisenter(this);
		mFirstListItemProxy = new ListItemProxy<ListScreeningEntity>(mIndustryFirstXlv);
		mFirstListItemProxy.setProxyParamSelectLisenter(this);
		mListFilter = new ThemeListFilter();
		mListFilter.skill = new ArrayList<String>();
		// industry holds exactly one inner list, mSelectIndustrys, which selected clears and
		// refills in place; for example, picking first value "a" then second value "b" leaves
		// industry as [["a","b"]].
		mListFilter.industry = new ArrayList<ArrayList<String>>();
		mSelectIndustrys = new ArrayList<String>();
		mListFilter.industry.add(mSelectIndustrys);
	}
	

	
	/**
	 * The second proxy is built on the first non-"不限" first-level pick, after
	 * mCureentFirstSelectItem is set, and is reused after that.
	 */
	private void openSecondIndustry(){
		if(mSecondListItemProxy == null){
			mSecondListItemProxy = new ListItemProxy<ListScreeningEntity>(mIndustrySecondXlv);
		}
		mIsNeedOpen = true;
		mSecondListItemProxy.setProxyParamSelectLisenter(this);
	}
	
	private void initView() {
		inflate(mContext, R.layout.ui_technical_comm_screen_view, this);
		ViewUtils.inject(this);
		// Needs the injected views, so it comes after ViewUtils.inject.
		clearTabInfor();
	}
	
	public void setOnThemListScreenListener(OnListScreenListener<ThemeListFilter> listener) {
		this.mListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures the popup on its own so toggleMenu has a measured height to fall back on before
		// the first layout gives it a real height.
		measureChild(mContentPopuLl, widthMeasureSpec, heightMeasureSpec);
		setExpertListViewParams();
		setIndustryListViewParams();
		// Until a pick sets mIsNeedOpen, every measure pass snaps both side panels and the popup
		// closed, and that also sets mMenuIsOpen to false.
		if(!mIsNeedOpen){
			mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE,false, false);
			mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE,false, false);
			toggleMenu(false, false);
		}
	}
	
	private void setIndustryListViewParams() {
		LayoutParams btParams = (LayoutParams) mIndustryBackBt.getLayoutParams();
		// The list fills the panel minus the back button and its margins; for example, a 600 px
		// panel with an 80 px button and 10 px margins gives a 500 px list, and a 720 px width
		// gives 360. On the first pass these sizes can be 0.
		int height = mIndustryFirstLl.getHeight() - mIndustryBackBt.getHeight() - btParams.bottomMargin - btParams.topMargin;
		int width =mIndustryFirstLl.getWidth() / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mIndustryFirstXlv.setLayoutParams(params);
	}

	private void setExpertListViewParams() {
		int height = mExpertSkillLl.getHeight();
		int width = mExpertSkillLl.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mExpertSkillLv.setLayoutParams(params);
	}

	@OnClick(R.id.list_screen_ll)
	private void onListScreenClick(){
		// Closes only when the popup is open and already showing this tab; otherwise it claims the
		// tab and opens or swaps the content.
		boolean isMineOpen = (boolean) mListScreenLl.getTag();
		if(mMenuIsOpen && isMineOpen){
			closeMenu();
		}else{
			mListScreenLl.setTag(true);
			mListSortingLl.setTag(false);
			exchangePage(mScreenContentLl);
		}
		// toggleMenu has already updated mMenuIsOpen, so the colour follows the new state;
		// mid-animation the state is unchanged.
		textIsSelect(mListScreenTv, mMenuIsOpen);
		if(mMenuIsOpen){
			mListScreenIv.setBackgroundResource(R.drawable.triangle_focus);
		}
	}

	@OnClick(R.id.list_sorting_ll)
	private void onListSortingClick(){
		boolean isMineOpen = (boolean) mListSortingLl.getTag();
		if(mMenuIsOpen && isMineOpen){
			closeMenu();
		}else{
			mListScreenLl.setTag(false);
			mListSortingLl.setTag(true);
			exchangePage(mSortingContentLl);
		}
		textIsSelect(mListSortingTv, mMenuIsOpen);
		if(mMenuIsOpen){
			mListSortingIv.setBackgroundResource(R.drawable.icon_list_screen_focus);
		}
	}

	private void textIsSelect(TextView selectTv, boolean menuIsOpen) {
		clearTabInfor();
		if(menuIsOpen){
			selectTv.setTextColor(mSelectTvColor);
		}
	}

	private void exchangePage(LinearLayout menuContentLl) {
		// Hides both contents before showing one, so switching tabs while open only swaps content,
		// and openMenu keeps the panel at 0.
		GeneralUtil.setViewGone(mScreenContentLl,mSortingContentLl);
		menuContentLl.setVisibility(View.VISIBLE);
		openMenu();
	}
	
	public void openMenu() {
		// Snaps the industry panel closed without animation, so each opening starts with it
		// hidden.
		mAnimationUtil.toggleMenu(mIndustryFirstLl,AnimationWay.TRANSVERSE, false, false);
		toggleMenu(true, true);
	}

	public void closeMenu() {
		toggleMenu(false, true);
		clearTabInfor();
		mListScreenLl.setTag(false);
		mListSortingLl.setTag(false);
	}

	private void clearTabInfor() {
		mListScreenTv.setTextColor(mDefualtTvColor);
		mListSortingTv.setTextColor(mDefualtTvColor);
		mListScreenIv.setBackgroundResource(R.drawable.triangle_default);
		mListSortingIv.setBackgroundResource(R.drawable.icon_list_screen_default);
	}

	private void toggleMenu(boolean toggle, boolean isAnimate) {
		if(!mAnimateIsExcute){
			int historyHeight = 0;
			// getHeight is 0 before layout, so the measured height from onMeasure is used instead.
			if(mContentPopuLl.getHeight() == 0){
				historyHeight = mContentPopuLl.getMeasuredHeight();
			}else{
				historyHeight = mContentPopuLl.getHeight();
			}
			// Open sits at 0 and closed at minus the height, which lifts the panel fully above its
			// own top; for example, a 400 px panel closes to -400.
			int translationY =  toggle ? 0 : historyHeight;
			if(isAnimate){
				ViewPropertyAnimator.animate(mContentPopuLl)
				.setInterpolator(mInterpolator)
				.setDuration(TRANSLATE_DURATION_MILLIS)
				.translationY(- translationY)
				.setListener(this);
			}else{
				ViewHelper.setTranslationY(mContentPopuLl, - translationY);
			}
			mMenuIsOpen = toggle;
		}
	}
	
	@Override
	public void onAnimationStart(Animator animator) {
		mAnimateIsExcute = true;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		mAnimateIsExcute = false;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		mAnimateIsExcute = false;
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		
	}
	
	@OnClick(R.id.bottom_popu_bg_view)
	private void bottomPopuBgClick(){
		closeMenu();
	}
	
	@OnClick({R.id.default_popu_tv,R.id.publish_time_tv,R.id.restore_most_tv,R.id.viewed_most_tv})
	private void SortTvClick(TextView sortTv){
		clearSortTvTextColor();
		// The sorting tab takes the chosen option's text as its label.
		mListSortingTv.setText(sortTv.getText());
		sortTv.setTextColor(mSelectTvColor);
		closeMenu();
		// The filter is updated after closeMenu and sent at once, so a sort pick needs no confirm.
		mListFilter.sort = (String) sortTv.getTag();
		responseLisenter();
	}

	private void clearSortTvTextColor() {
		mSortPopuTv.setTextColor(mDefualtTvColor);
		mPublishTimeTv.setTextColor(mDefualtTvColor);
		mRestoreMostTv.setTextColor(mDefualtTvColor);
		mViewedMostTv.setTextColor(mDefualtTvColor);
	}

	private void responseLisenter() {
		if(mListener != null){
			// The filter is passed with whatever skill, industry and sort values it holds at that
			// moment.
			mListener.screen(mListFilter);
		}
	}
	
	@OnClick({R.id.rootView_ll, R.id.rootView_technical_screen})
	private void rootViewClick(){
	}
	
	@OnClick(R.id.sp_selelct_rl)
	private void selectExpertSkill(){//展开专业技能筛选界面
		mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE,true, true);
	}
	
	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// Each proxy passes its own ListView, so identity picks the branch; picks here only change
		// the filter and never call the listener.
		if(proxyView == mExpertSkillLv){
			mIsNeedOpen = true;
			mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE,false, true);
			mScreenProfessionalTv.setText(selectedParam.domain_desc);
			mListFilter.skill.clear();
			// The skill filter holds at most one value; a new pick replaces the old one.
			mListFilter.skill.add(selectedParam.domain_value);
		}
		
		if(proxyView == mIndustryFirstXlv){
			mCureentFirstSelectItem = selectedParam;
			mFirstListItemProxy.notifyDataSetChanged();
			// "不限" is matched by display text, not by value.
			if(selectedParam.domain_desc.equals("不限")){
				mScreenIndustryTv.setText(selectedParam.domain_desc);
				mIsNeedOpen = true;
				mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE,false,true);
				mCureentSecondSelectItem = null;
								
				//修改数据
				mSelectIndustrys.clear();
				GeneralUtil.setViewInVisible(mIndustrySecondXlv);
				// Returns before openSecondIndustry, so no second-level proxy is created for this
				// pick.
				return;
			}
			
			// Every other first-level pick shows the second list and keeps the industry panel open
			// for the second step.
			GeneralUtil.setViewVisible(mIndustrySecondXlv);
			openSecondIndustry();
		}
		
		if(proxyView == mIndustrySecondXlv){
			mIsNeedOpen = true;
			mCureentSecondSelectItem = selectedParam;
			mSecondListItemProxy.notifyDataSetChanged();
			mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE,false,true);
			// "不限" on the second level shows the first-level name and stores its empty value.
			if(selectedParam.domain_desc.equals("不限")){
				mScreenIndustryTv.setText(mCureentFirstSelectItem.domain_desc);
			}else{
				mScreenIndustryTv.setText(selectedParam.domain_desc);
			}
			//修改数据
			mSelectIndustrys.clear();
			// Both levels are stored as a pair, first-level value then second-level value, and the
			// second value may be the empty string.
			mSelectIndustrys.add(mCureentFirstSelectItem.domain_value);
			mSelectIndustrys.add(selectedParam.domain_value);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int poistion, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
		// The chosen first-level row is painted white and the others light grey; the match is by
		// object reference, not by equal values.
		if(proxyView == mIndustryFirstXlv){
			if(item == mCureentFirstSelectItem){
				holder.getView(R.id.item_view).setBackgroundColor(Color.WHITE);
			}else{
				holder.getView(R.id.item_view).setBackgroundColor(Color.parseColor("#F7F7F7"));
			}
		}
		
		if(proxyView == mIndustrySecondXlv){
			// The second list marks its choice with text colour instead of background.
			if(item == mCureentSecondSelectItem){
				int selectColor = mContext.getResources().getColor(R.color.release_layout_blue);
				holder.setTextColor(selectColor, R.id.param_name);
			}else{
				int defaultColor = mContext.getResources().getColor(R.color.defualt_text_color);
				holder.setTextColor(defaultColor, R.id.param_name);
			}
		}
		
	}
	
	
	@OnClick(R.id.sp_industry_category_rl)
	private void selectIndustryCategoryClick(){
		mAnimationUtil.toggleMenu(mIndustryFirstLl,AnimationWay.TRANSVERSE,true, true);
	}
	

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		ArrayList<ListScreeningEntity> list;
		if(proxyView == mExpertSkillLv){
			DictListResult skillResult = TechnicalUtil.getCacheDictList();
			if(skillResult != null){
				list = skillResult.data.expert_skill;
			}else{
				list = new ArrayList<ListScreeningEntity>();
			}
		}else if(proxyView == mIndustryFirstXlv){
			if(mIndustryResult != null){
				// This runs each time the proxy asks for first-level data. addUnlimitedItem gets a
				// copy of the cached industries, so the list shown holds exactly one "不限".
				list = new ArrayList<ListScreeningEntity>(mIndustryResult.data.industry);
				mIndustryResult.addUnlimitedItem(list);
			}else{
				list = new ArrayList<ListScreeningEntity>();
			}
		}else if(proxyView == mIndustrySecondXlv){
			// Needs mCureentFirstSelectItem to be non-null; for example, children [X, Y] become
			// [不限, X, Y] after the insert at index 0.
			ArrayList<ListScreeningEntity> childIndustryList = mCureentFirstSelectItem.children;
			list = new ArrayList<ListScreeningEntity>(childIndustryList);
			// A new "不限" object is made on every call, with an empty value.
			list.add(0, new ListScreeningEntity("不限", ""));
		}else{
			list = new ArrayList<ListScreeningEntity>();
		}
		return list;
	}
	
	@OnClick(R.id.expert_skill_sure_bt)
	private void listScreenBt(){
		// Unlike closeMenu, this leaves the tab tags and colours as they are before sending the
		// filter.
		toggleMenu(false,true);
		responseLisenter();
	}
	
	@OnClick(R.id.industry_back_bt)
	private void industryBackButtonClick(){
		// Slides the industry panel out without clearing the current industry selection.
		mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE,false,true);
	}
}
