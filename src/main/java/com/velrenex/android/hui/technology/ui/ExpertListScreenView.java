/*
 * Filter bar for an expert list. Three header tabs (industry, skill, other) open one panel that
 * slides down from above. Every choice is gathered into one ExpertListFilter that is passed to the
 * registered OnListScreenListener. The animator callbacks set mAnimateIsExcute, which blocks panel
 * toggles and tab clicks while the panel is moving. Each tab's Boolean view tag marks which tab
 * owns the open panel. The location and outside sub-pages slide sideways through AnimationUtil.
 * Industry and skill picks report and close at once, while location and outside picks only update
 * the filter until the screen button is pressed.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.request.ExpertListFilter;
import com.velrenex.android.hui.technology.util.AnimationUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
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

/**
 * <p>描述：专家列表的筛选</p>
 */
public class ExpertListScreenView extends LinearLayout implements Animator.AnimatorListener, ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>, SecondaryMenuView.OnScreenCompleteListener {

	private Context mContext;
	@ViewById(R.id.expert_skill_lv) private ListView mExpertSkillLv;
	@ViewById(R.id.outside_select_tv) private TextView mOutsideSelectTv;
	@ViewById(R.id.screen_location_ll) private LinearLayout mLocationScreenLl;
	@ViewById(R.id.screen_other_ll) private View mScreenOtherLl;
	@ViewById(R.id.screen_industry_content) private SecondaryMenuView mScreenIndustryView;
	@ViewById(R.id.screen_industry) private TextView mScreenIndustryTv;
	@ViewById(R.id.screen_technology) private TextView mScreenTechnologyTv;
	@ViewById(R.id.screen_other) private TextView mScreenOtherTv;
	@ViewById(R.id.id_outside_ll) private LinearLayout mOutsideSelectLl;
	@ViewById(R.id.id_outside_lv) private ListView mOutsideSelectLv;
	@ViewById(R.id.content_popu_ll) private LinearLayout mContentPopuLl;
	@ViewById(R.id.scroll_location) private SecondLevelLocationMenuView mScreenLocationView;
	@ViewById(R.id.screen_other_location_tv) private TextView mScreenOtherLocationTv;

	private OnListScreenListener<ExpertListFilter> mListener;
	private AnimationUtil mAnimationUtil;
	private ListItemProxy<ListScreeningEntity> mExpertSkillPorxy;
	private ExpertListFilter mListFilter;
	private ListItemProxy<ListScreeningEntity> mOutsideSelectItemProxy;
	/**
	 * True from openScreenMenu until closeScrrenMenu. A tab click reads it to choose between
	 * opening the panel, switching its content, or closing it.
	 */
	private boolean mMenuIsOpen = false;
	/**
	 * Set in onAnimationStart/onAnimationRepeat and cleared in onAnimationEnd/onAnimationCancel.
	 * Only the animated panel path registers this view as listener, so only panel slides change
	 * it.
	 */
	private boolean mAnimateIsExcute = false;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private static final int TRANSLATE_DURATION_MILLIS = 300;
	/**
	 * Starts true, so each measure pass snaps the panel and both sub-pages shut without animation.
	 * openScreenMenu sets it false, and nothing sets it true again.
	 */
	private boolean mIsNeedClose = true; // 是否需要关闭菜单
	/**
	 * These initializers run after super() and before the constructor body, so getResources() is
	 * already usable here.
	 */
	private int mSelectTvColor = getResources().getColor(R.color.main_color);
	private int mDefaultTvColor = getResources().getColor(R.color.defualt_text_color);
	/**
	 * Bounds for both arrow drawables are set in initData, because setCompoundDrawables draws with
	 * the bounds already on the drawable.
	 */
	Drawable mSelectTvRightDrawable = getResources().getDrawable(R.drawable.screen_arrow_select);
	Drawable mDefaultTvRightDrawable = getResources().getDrawable(R.drawable.screen_arrow_default);

	public ExpertListScreenView(Context context) {
		this(context, null);
	}

	public ExpertListScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpertListScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		initData();

	}

	/**
	 * <p>描述：点击底部布局的时候不需要操作</p>
	 */
	@OnClick(R.id.root_view)
	private void rootViewClick() {

	}

	private void initView() {
		inflate(mContext, R.layout.ui_expert_list_screen_view, this);
		ViewUtils.inject(this);
		// selectScreenOpenMenu unboxes getTag() to boolean, so every tab needs a Boolean tag
		// before its first click; a null tag would throw on unboxing.
		mScreenIndustryTv.setTag(false);
		mScreenTechnologyTv.setTag(false);
		mScreenOtherTv.setTag(false);
		mScreenIndustryView.setOnScreenCompleteListener(this);
		mScreenLocationView.setOnScreenCompleteListener(this);
		// Industry options come from the cached dictionary, so that cache must already be loaded
		// when this view is built.
		mScreenIndustryView.setData(TechnicalUtil.getCacheDictList().data.industry);

	}

	private void initData() {
		mAnimationUtil = new AnimationUtil();
		mExpertSkillPorxy = new ListItemProxy<ListScreeningEntity>(mExpertSkillLv);
		mExpertSkillPorxy.setProxyParamSelectLisenter(this);
		mSelectTvRightDrawable.setBounds(0, 0, mSelectTvRightDrawable.getIntrinsicWidth(), mSelectTvRightDrawable.getIntrinsicHeight());
		mDefaultTvRightDrawable.setBounds(0, 0, mDefaultTvRightDrawable.getIntrinsicWidth(), mDefaultTvRightDrawable.getIntrinsicHeight());
		mListFilter = new ExpertListFilter();
		// Created here so that complete() can clear and add to it without a null check.
		mListFilter.industry = new ArrayList<ArrayList<String>>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Before the first open, this keeps the panel hidden no matter how often layout is
		// measured.
		if (mIsNeedClose) {
			// 如果内容改变高度，不进行动画效果
			toggleMenu(false, false);
			mAnimationUtil.toggleMenu(mLocationScreenLl, AnimationWay.TRANSVERSE, false, false);
			mAnimationUtil.toggleMenu(mOutsideSelectLl, AnimationWay.TRANSVERSE, false, false);
		}
	}

	private void toggleMenu(boolean toggle, boolean isAnimate) {
		if (mAnimateIsExcute) {
			return;
		}
		int translationY = 0;
		// getHeight() is 0 before the first layout, so the measured height is used then.
		int height = mContentPopuLl.getHeight() == 0 ? mContentPopuLl.getMeasuredHeight() : mContentPopuLl.getHeight();
		// Open means translation 0. Closed means moving up by the panel's own height, e.g. a 400px
		// panel ends at translationY -400 and sits fully above its top edge.
		if (toggle) {
			translationY = 0;
		} else {
			translationY = height;
		}
		if (isAnimate) {
			// Registering this as listener is what sets and clears mAnimateIsExcute around the
			// slide.
			ViewPropertyAnimator.animate(mContentPopuLl).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationY(-translationY).setListener(this);
		} else {
			// The instant path fires no animator callbacks, so it leaves mAnimateIsExcute
			// unchanged.
			ViewHelper.setTranslationY(mContentPopuLl, -translationY);
		}

	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		// A skill pick reports and closes at once. It calls the listener before closing, so the
		// listener sees the filter while the panel is still sliding.
		if (proxyView == mExpertSkillLv) {
			mListFilter.skill = selectedParam.domain_value;
			responseLisenter();
			closeScrrenMenu();
		}
		// An outside pick slides its sub-page back out and shows the chosen label. It is only
		// reported later, through the screen button.
		if (proxyView == mOutsideSelectLv) {
			mAnimationUtil.toggleMenu(mOutsideSelectLl, AnimationWay.TRANSVERSE, false, true);
			mListFilter.outside = selectedParam.domain_value;
			mOutsideSelectTv.setText(selectedParam.domain_desc);
		}
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		ArrayList<ListScreeningEntity> list;
		if (proxyView == mExpertSkillLv) {
			// The "不限" entry (value "0") is added to a fresh list, so the cached expert_skill list
			// itself gets no extra entry.
			list = new ArrayList<ListScreeningEntity>();
			list.add(new ListScreeningEntity("不限", "0"));
			list.addAll(TechnicalUtil.getCacheDictList().data.expert_skill);
		} else if (proxyView == mOutsideSelectLv) {
			list = getOutsideSelectList();
		} else {
			list = new ArrayList<ListScreeningEntity>();
		}

		return list;
	}

	/**
	 * 获取对外接口类型
	 * @return
	 */
	private ArrayList<ListScreeningEntity> getOutsideSelectList() {
		// Three options whose values go into mListFilter.outside: "" for no limit, "1" for yes,
		// "2" for no.
		ArrayList<ListScreeningEntity> outsideSelectList = new ArrayList<ListScreeningEntity>();
		ListScreeningEntity unlimitedItem = new ListScreeningEntity("不限", "");
		outsideSelectList.add(unlimitedItem);
		ListScreeningEntity yesItem = new ListScreeningEntity("是", "1");
		outsideSelectList.add(yesItem);
		ListScreeningEntity noItem = new ListScreeningEntity("否", "2");
		outsideSelectList.add(noItem);
		return outsideSelectList;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		mAnimateIsExcute = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		mAnimateIsExcute = false;
		// mMenuIsOpen is already false here after a close, so the location sub-page is snapped
		// back at once and the next open starts on the main page.
		if (!mMenuIsOpen) {
			transverseToggleMenu(mLocationScreenLl, false, false);

		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		mAnimateIsExcute = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		mAnimateIsExcute = true;
	}

	@OnClick({ R.id.screen_industry, R.id.screen_technology, R.id.screen_other })
	private void selectScreenOpenMenu(TextView screenTv) {
		// Clicks are ignored while the panel slides, so the tab state cannot change mid-animation.
		if (mAnimateIsExcute) {
			return;
		}
		clearScreenView();
		screenTv.setTextColor(mSelectTvColor);
		screenTv.setCompoundDrawables(null, null, mSelectTvRightDrawable, null);
		// Open with this tab as owner closes the panel, and closeScrrenMenu undoes the highlight
		// just applied. Open with another owner swaps the content in place. Closed swaps the
		// content and then slides the panel down.
		if (mMenuIsOpen) {
			boolean isMineOpen = (boolean) screenTv.getTag();
			if (isMineOpen) {
				closeScrrenMenu();
			} else {
				exchangeLayoutShow(screenTv);
			}
		} else {
			exchangeLayoutShow(screenTv);
			openScreenMenu(screenTv);
		}

	}

	private void exchangeLayoutShow(TextView screenTv) {
		// Hides all three content views, then shows only the one for the clicked tab.
		GeneralUtil.setViewGone(mExpertSkillLv, mScreenOtherLl, mScreenIndustryView);
		switch (screenTv.getId()) {
		case R.id.screen_industry:
			// The industry and skill tabs snap the location sub-page shut. The other tab leaves
			// that sub-page as it was.
			transverseToggleMenu(mLocationScreenLl, false, false);
			GeneralUtil.setViewVisible(mScreenIndustryView);
			// Restores the industry menu's last recorded selection.
			mScreenIndustryView.recoveryRecord();
			break;
		case R.id.screen_technology:
			transverseToggleMenu(mLocationScreenLl, false, false);
			GeneralUtil.setViewVisible(mExpertSkillLv);
			break;
		case R.id.screen_other:
			GeneralUtil.setViewVisible(mScreenOtherLl);

			break;
		default:
			break;
		}
		// Runs for every tab id, so the clicked tab always becomes the owner.
		whosOpenMenu(screenTv);
	}

	private void transverseToggleMenu(View excuteView, boolean toggle, boolean isAnimate) {
		mAnimationUtil.toggleMenu(excuteView, AnimationWay.TRANSVERSE, toggle, isAnimate);

	}

	private void closeScrrenMenu() {
		// The close slide returns early if an animation is running, yet the highlights and flag
		// below are still reset.
		toggleMenu(false, true);
		clearScreenView();
		mMenuIsOpen = false;
	}

	private void openScreenMenu(TextView screenTv) {
		// Cleared before sliding, so later measure passes (e.g. a content height change) no longer
		// snap the open panel shut.
		mIsNeedClose = false;
		toggleMenu(true, true);
		mMenuIsOpen = true;
	}

	private void whosOpenMenu(TextView screenTv) {
		mScreenIndustryTv.setTag(false);
		mScreenTechnologyTv.setTag(false);
		mScreenOtherTv.setTag(false);
		// Exactly one tab tag is true after this call.
		screenTv.setTag(true);
	}

	private void clearScreenView() {
		mScreenIndustryTv.setTextColor(mDefaultTvColor);
		mScreenTechnologyTv.setTextColor(mDefaultTvColor);
		mScreenOtherTv.setTextColor(mDefaultTvColor);
		mScreenIndustryTv.setCompoundDrawables(null, null, mDefaultTvRightDrawable, null);
		mScreenTechnologyTv.setCompoundDrawables(null, null, mDefaultTvRightDrawable, null);
		mScreenOtherTv.setCompoundDrawables(null, null, mDefaultTvRightDrawable, null);
	}

	/**
	 * <p>描述：是否对外接口</p>
	 */
	@OnClick(R.id.id_outside_ll)
	private void outsideSelectClick() {
		// Slides the outside list in. Its proxy is created on the first click only, and its
		// options then come from getParams.
		mAnimationUtil.toggleMenu(mOutsideSelectLl, AnimationWay.TRANSVERSE, true, true);
		if (mOutsideSelectItemProxy == null) {
			mOutsideSelectItemProxy = new ListItemProxy<ListScreeningEntity>(mOutsideSelectLv);
			mOutsideSelectItemProxy.setProxyParamSelectLisenter(this);
		}
	}

	@OnClick(R.id.screen_other_location_ll)
	private void screenOtherLocationClick() {
		mAnimationUtil.toggleMenu(mLocationScreenLl, AnimationWay.TRANSVERSE, true, true);
		// Reapplies the location view's last confirmed first-level area.
		mScreenLocationView.recoveryRecord();
	}

	@OnClick(R.id.list_screen_bt)
	private void listScreenBt() {
		// Closes the panel, then reports the whole accumulated filter: skill, industry, outside
		// and area.
		closeScrrenMenu();
		responseLisenter();

	}

	/**
	 * <p>描述：执行监听</p>
	 */
	private void responseLisenter() {
		if (mListener != null) {
			mListener.screen(mListFilter);
		}
	}

	@OnClick(R.id.bottom_popu_bg)
	private void bottomPopuBgClick() {
		// A tap on the backdrop closes the panel without reporting anything.
		closeScrrenMenu();

	}

	@OnClick(R.id.second_location_back)
	private void secondLocationBackClick() {
		mAnimationUtil.toggleMenu(mLocationScreenLl, AnimationWay.TRANSVERSE, false, true);
	}

	@OnClick(R.id.outside_select_back)
	private void outsideSelectBackClick() {
		mAnimationUtil.toggleMenu(mOutsideSelectLl, AnimationWay.TRANSVERSE, false, true);
	}

	/**
	 * <p>描述：设置专家筛选监听器</p>
	 * @param listener
	 */
	public void setOnExpertListScreenListener(OnListScreenListener<ExpertListFilter> listener) {
		mListener = listener;
	}

	@Override
	public void complete(View view, String screenStr, ArrayList<String> screenList) {
		if (view == mScreenIndustryView) {
			// industry keeps a single entry, the latest chosen list, which replaces any earlier
			// one.
			mListFilter.industry.clear();
			mListFilter.industry.add(screenList);
			responseLisenter();
			closeScrrenMenu();
		}
		// A location pick updates the label and filter and slides back, but reports nothing until
		// the screen button is pressed.
		if (view == mScreenLocationView) {
			mScreenOtherLocationTv.setText(screenStr);
			mAnimationUtil.toggleMenu(mLocationScreenLl, AnimationWay.TRANSVERSE, false, true);
			// This is the same list object that SecondLevelLocationMenuView clears and refills, so
			// area follows that view's latest choice.
			mListFilter.area = screenList;
		}
	}
}
