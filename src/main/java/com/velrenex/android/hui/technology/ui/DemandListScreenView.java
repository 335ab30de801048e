/*
 * Filter bar for a demand list with two tabs, screening and sorting, that share one popup panel
 * sliding vertically in and out. toggleMenu moves mContentPopuLl through its translationY, while
 * the expert skill, service type and industry sub-panels slide sideways through AnimationUtil. All
 * choices go into one DemandListFilter. Skill, service type and industry picks only update it; the
 * registered OnListScreenListener receives it when a sort option is chosen or list_screen_bt is
 * pressed. Each tab's open state is kept in its Boolean tag, and whether an animation is running
 * is kept in mAnimateIsExcute.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.NeedTypeEntity;
import com.velrenex.android.hui.technology.mode.request.DemandListFilter;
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

public class DemandListScreenView extends LinearLayout implements Animator.AnimatorListener,ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>,SecondaryMenuView.OnScreenCompleteListener{

    @ViewById(R.id.content_popu_ll)
    private LinearLayout mContentPopuLl;   
    @ViewById(R.id.expert_skill_ll)
    private LinearLayout mExpertSkillLl;
    @ViewById(R.id.service_type_lv)
    private ListView mServiceTypeLv;
    @ViewById(R.id.expert_skill_lv)
    private ListView mExpertSkillLv;
    private ListItemProxy<ListScreeningEntity> mExpertSkillPorxy;
    private ListItemProxy<NeedTypeEntity> mSeviceTypePorxy;
    private OnListScreenListener<DemandListFilter> mListener;
    @ViewById(R.id.list_sorting_ll)
    private LinearLayout mListSortingLl;
    @ViewById(R.id.list_screen_ll)
    private LinearLayout mListScreenLl;
    @ViewById(R.id.list_screen_text)
    private TextView mListScreenTv;
    @ViewById(R.id.list_sorting_tv)
    private TextView mListSortingTv;
    @ViewById(R.id.list_screen_iv)
    private ImageView mListScreenIv;
    @ViewById(R.id.list_sorting_iv)
    private ImageView mListSortingIv;
    @ViewById(R.id.default_popu_tv)
    private TextView mSortPopuTv;
    @ViewById(R.id.publish_time_tv)
    private TextView mPublishTimeTv;
    @ViewById(R.id.restore_most_tv)
    private TextView mRestoreMostTv;
    @ViewById(R.id.sorting_content_ll)   
    private LinearLayout mSortingContentLl;
    @ViewById(R.id.screen_content_ll)
    private LinearLayout mScreenContentLl;
    @ViewById(R.id.screen_industry)
    private SecondaryMenuView mScreenIndustryView;
    @ViewById(R.id.screen_industry_content)
    private View mIndustryFirstLl;
    @ViewById(R.id.screen_industry_tv)
    private TextView mScreenIndustryTv;
    @ViewById(R.id.screen_professional_tv)
    private TextView mScreenProfessionalTv;
    @ViewById(R.id.industry_back_bt)
    private View mFirstmBackBt;
    @ViewById(R.id.service_type_tv)
    private TextView mServiceTypeTv;
    
    /** 弹出列表动画的时间 */
    private static final int TRANSLATE_DURATION_MILLIS = 300;    
    /** 弹出列表动画的加速器 */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /** 列表是否展开 */
    private boolean mMenuIsOpen;
    /**
     * Resolved from resources in the field initializer. This runs after the LinearLayout super
     * constructor, so getResources is already usable.
     */
    private int mSelectTvColor = getResources().getColor(R.color.main_skyblue);
    private int mDefualtTvColor = getResources().getColor(R.color.defualt_text_color);    
    /**判断动画是否执行 */
    private boolean mAnimateIsExcute = false;
    private Context mContext;
    private AnimationUtil mAnimationUtil;
    /**
     * The single filter object sent to the listener each time. Each pick overwrites its fields,
     * and nothing in this class resets them.
     */
    private DemandListFilter mListFilter;    
    /**
     * Set on the first openMenu and never cleared in this class, so onMeasure forces the panels
     * closed only until a menu has been opened once.
     */
    private boolean mIsNeedOpen = false;
 
    public DemandListScreenView(Context context) {
        this(context, null);
    }

    public DemandListScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemandListScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView must run first, because it injects the ViewById fields that initDat then tags
        // and wraps.
        initView();
        initDat();
        
    }

    private void initDat() {
        mListScreenLl.setTag(false); // 列表筛选是否已经打开
        mListSortingLl.setTag(false);// 排序筛选是否已经打开
        mSortPopuTv.setTag("11");// 默认排序
        mPublishTimeTv.setTag("11");// 发布时间
        mRestoreMostTv.setTag("21");// 康复力度最大
        
        mAnimationUtil = new AnimationUtil();
        
        // This view is the skill proxy's callback, so selected, convert and getParams below serve
        // the skill list.
        mExpertSkillPorxy = new ListItemProxy<ListScreeningEntity>(mExpertSkillLv);
        mExpertSkillPorxy.setProxyParamSelectLisenter(this);
        
        mListFilter = new DemandListFilter();
        // Starts empty; each industry completion replaces any earlier list.
        mListFilter.industry = new ArrayList<ArrayList<String>>();
    }

    private void initView() {
        inflate(mContext, R.layout.ui_demand_list_screen_view, this);
        ViewUtils.inject(this);
        clearTabInfor();      
        mScreenIndustryView.setOnScreenCompleteListener(this);
        
        mScreenIndustryView.setData(TechnicalUtil.getCacheDictList().data.industry);
    }
    
    @OnClick(R.id.industry_back_bt)
    private void industryFirstBackClick(){
        mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE, false, true);
    }

    public void setOnThemListScreenListener(OnListScreenListener<DemandListFilter> listener) {
        mListener = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring the popup here gives toggleMenu a measured height to hide the panel by before
        // the first layout, while getHeight is still 0.
        measureChild(mContentPopuLl, widthMeasureSpec, heightMeasureSpec);
        
        setExpertListViewParams();
        
        // Until the first open, every measure pass snaps the sub-panels and the popup closed
        // without animation, so the bar starts with nothing shown.
        if(!mIsNeedOpen){
            mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE, false, false);
            mAnimationUtil.toggleMenu(mServiceTypeLv, AnimationWay.TRANSVERSE, false, false);
            toggleMenu(false, false);
            
        }
    }

    private void setExpertListViewParams() {
        // Copies the container's last laid-out size onto the skill list; before the first layout
        // both values are 0.
        int height = mExpertSkillLl.getHeight();
        int width = mExpertSkillLl.getWidth();
        
        LayoutParams params = new LayoutParams(width, height);
        
        mExpertSkillLv.setLayoutParams(params);
    }

    @OnClick(R.id.list_screen_ll)
    private void onListScreenClick(){
        // The cast relies on initDat and closeMenu having stored a Boolean in the tag.
        boolean isMineOpen = (boolean) mListScreenLl.getTag();

        // 判断点击了列表筛选后，点击排序筛选是否会收起列表
        if (mMenuIsOpen && isMineOpen) {
            closeMenu();
        } else {
            // Switching tabs while the menu is open runs exchangePage again, which swaps the
            // visible page and keeps the popup open.
            mListScreenLl.setTag(true);
            mListSortingLl.setTag(false);
            exchangePage(mScreenContentLl);
        }

        // Reads mMenuIsOpen after the open or close call above, so the title is highlighted only
        // if the menu is open at this point.
        textIsSelect(mListScreenTv, mMenuIsOpen);

        if (mMenuIsOpen) {
            mListScreenIv.setBackgroundResource(R.drawable.triangle_focus);
        }
    }
    
    @OnClick(R.id.service_type_ll)
    private void serviceTypeScrren(){
        // The service type proxy is built on the first click and reused after that.
        if(mSeviceTypePorxy == null){
            mSeviceTypePorxy = new ListItemProxy<NeedTypeEntity>(mServiceTypeLv);
            mSeviceTypePorxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<NeedTypeEntity>() {                 
                @Override
                public void selected(ListView proxyView, NeedTypeEntity selectedParam) {
                    mAnimationUtil.toggleMenu(mServiceTypeLv, AnimationWay.TRANSVERSE, false, true);
                    mServiceTypeTv.setText(selectedParam.domain_desc);
                    // Stores the numeric value as text, so a domain_value of 3 becomes "3".
                    mListFilter.cate =   selectedParam.domain_value + "";
                }
                
                @Override
                public void convert(ViewHolder holder, NeedTypeEntity item, int position, ListView proxyView) {
                    holder.setText(R.id.param_name, item.domain_desc);
                }
                
                @Override
                public ArrayList<NeedTypeEntity> getParams(ListView proxyView) {
                    ArrayList<NeedTypeEntity> needTypes = TechnicalUtil.getPublishNeedType();
                    // Adds an extra first row with value 0 in front of the list returned by
                    // getPublishNeedType.
                    needTypes.add(0, new NeedTypeEntity("不限", 0));
                    return needTypes;
                }
            });
        }
        
        mAnimationUtil.toggleMenu(mServiceTypeLv, AnimationWay.TRANSVERSE, true, true);
    }
    
    


    @OnClick(R.id.list_sorting_ll)
    private void onListSortingClick(){
        boolean isMineOpen = (boolean) mListSortingLl.getTag();

        // 判断点击了列表筛选后，点击排序筛选是否会收起列表
        if (mMenuIsOpen && isMineOpen) {
            closeMenu();
        } else {
            // 列表筛选和排序筛选，按照原始顺序不会收起
            mListScreenLl.setTag(false);
            mListSortingLl.setTag(true);
            exchangePage(mSortingContentLl);
        }

        textIsSelect(mListSortingTv, mMenuIsOpen);

        if (mMenuIsOpen) {
            mListSortingIv.setBackgroundResource(R.drawable.icon_list_screen_focus);
        }

    }
    
    /**
     * Resets both titles and icons first, then colors the given title only when the menu is open;
     * setting the icon is left to the caller.
     */
    private void textIsSelect(TextView selectTv, boolean menuIsOpen) {
        clearTabInfor();
     // 如果打开菜单并点击的同一个标题清空标题的颜色。
        if (menuIsOpen) {
            selectTv.setTextColor(mSelectTvColor);
        }
        
    }

    private void exchangePage(LinearLayout menuContentLl) {
        // An open industry sub-panel is snapped away without animation before the new page is
        // shown.
        mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE, false, false);
        GeneralUtil.setViewGone(this.mScreenContentLl,this.mSortingContentLl);
        menuContentLl.setVisibility(View.VISIBLE);
        openMenu();
    }

    public void openMenu() {       
        mIsNeedOpen = true;
        toggleMenu(true,true);        
    }

    public void closeMenu() {       
        toggleMenu(false,true);
        clearTabInfor();// 左右两个tab对象，需要纠正为未点击状态
        mListScreenLl.setTag(false);// 两个筛选状态需要初始化
        mListSortingLl.setTag(false);// 两个筛选状态需要初始化
    }
    
    private void clearTabInfor() {
        
        mListScreenTv.setTextColor(mDefualtTvColor);
        mListSortingTv.setTextColor(mDefualtTvColor);
        mListScreenIv.setBackgroundResource(R.drawable.triangle_default);
        mListSortingIv.setBackgroundResource(R.drawable.icon_list_screen_default);
    }
    
    private void toggleMenu(boolean toggle, boolean isAnimate) {

        // Calls made while a translation animation is running are dropped, and mMenuIsOpen keeps
        // its old value.
        if (mAnimateIsExcute) {
            return;
        }
        int height;
        
        if(mContentPopuLl.getHeight() == 0){
            // 尚未布局时高度为0，使用测量高度
            height = mContentPopuLl.getMeasuredHeight();
        }else{
            height = mContentPopuLl.getHeight();
        }


        // Open means no offset. Closed moves the popup up by its full height: a 600 px panel ends
        // at translationY -600.
        int translationY = toggle ? 0 : height;

        if (isAnimate) {
            ViewPropertyAnimator.animate(mContentPopuLl).setInterpolator(mInterpolator)
                    .setDuration(TRANSLATE_DURATION_MILLIS).translationY(-translationY).setListener(this);
                    
        } else {           
            // The instant path sets the offset directly and fires no animator listener, so
            // mAnimateIsExcute stays as it is.
            ViewHelper.setTranslationY(mContentPopuLl, -translationY);
            
        }
        // The flag changes at once, not when the animation ends.
        mMenuIsOpen = toggle;
    }

    @Override
    public void onAnimationStart(Animator animation) {        
        mAnimateIsExcute = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the flag lets the next toggleMenu call go ahead.
        mAnimateIsExcute = false;

        if (!mMenuIsOpen) {
            // 回收二级列表
            mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE, false, false);
            mAnimationUtil.toggleMenu(mServiceTypeLv, AnimationWay.TRANSVERSE, false, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled animation also clears the flag; otherwise toggleMenu would ignore every
        // later call.
        mAnimateIsExcute = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @OnClick(R.id.bottom_popu_view)
    private void bottomPopuBgClick(){
        // A tap on the backdrop closes the menu without sending the filter.
        closeMenu();        
    }
    
    @OnClick({R.id.default_popu_tv,R.id.publish_time_tv,R.id.restore_most_tv,R.id.screen_use_count_tv})
    private void SortTvClick(TextView sortTv){
        clearSortTvTextColor();        
        // The chosen option's label becomes the sort tab's title, and its tag string becomes the
        // filter's sort value before the listener is called.
        mListSortingTv.setText(sortTv.getText());
        sortTv.setTextColor(mSelectTvColor);
        closeMenu();
        mListFilter.sort = (String) sortTv.getTag();
        responseLisenter();
    }
    
    private void clearSortTvTextColor(){
        mSortPopuTv.setTextColor(mDefualtTvColor);
        mPublishTimeTv.setTextColor(mDefualtTvColor);
        mRestoreMostTv.setTextColor(mDefualtTvColor);
    }
    
    private void  responseLisenter(){
        if(mListener != null){
            mListener.screen(mListFilter);
        }
        
    }
    
    @OnClick(R.id.expert_skill_ll)
    private void selectExpertSkill(){
        mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE, true, true);
    }

    @Override
    public void selected(ListView proxyView, ListScreeningEntity selectedParam) {        
        // A skill pick closes the skill sub-panel and updates the filter but does not notify the
        // listener; that happens on list_screen_bt.
        mAnimationUtil.toggleMenu(mExpertSkillLl, AnimationWay.TRANSVERSE, false, true);
        mScreenProfessionalTv.setText(selectedParam.domain_desc);
        
        mListFilter.skill = selectedParam.domain_value;
    }

    @Override
    public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
        holder.setText(R.id.param_name, item.domain_desc); 
    }

    @OnClick({R.id.screen_content_ll,R.id.sorting_content_ll})    
    private void rootViewClick(){
    //拦截点击事件
    }
    
    @OnClick({R.id.screen_industry_category_ll})
    private void selectIndustryCategoryClick(){
        mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE, true, true);
        mScreenIndustryView.recoveryRecord();
    }

    @Override
    public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
        // Only the expert skill list has data here; any other list view gets an empty list.
        if(proxyView == mExpertSkillLv){
            return TechnicalUtil.getCacheDictList().data.expert_skill;
        }
        return new ArrayList<ListScreeningEntity>();
    }

    @OnClick(R.id.list_screen_bt)
    private void listScreenBt(){
        // Unlike closeMenu, this leaves the tab tags and title colors as they were, and then sends
        // the filter.
        toggleMenu(false, true);
        responseLisenter();
    }

    @Override
    public void complete(View view, String screenStr, ArrayList<String> screenList) {
        // Shows the chosen text in the industry row; the industry panel slides out after the
        // filter is updated.
        mScreenIndustryTv.setText(screenStr);        
        // Replaces the earlier choice, so only the latest industry selection stays in the filter.
        mListFilter.industry.clear();
        mListFilter.industry.add(screenList);
        mAnimationUtil.toggleMenu(mIndustryFirstLl, AnimationWay.TRANSVERSE, false, true);
    }

}
