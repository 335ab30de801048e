/*
 * A slide-in filter menu for a worker list that writes each choice straight into a
 * WorkerListFilter owned by the caller. The choices are native place, location, real-name
 * certification and fee section. Native place and location open as sliding panels driven by
 * AnimationUtil; on confirm, the panel's selection is recorded and its region codes are copied
 * into the filter. The fee section list is a ListView built in code and fed by a ListItemProxy,
 * which calls back into getParams, convert and selected here. setListFilter and
 * setOnOrderListScreenListener must be called before the user confirms, clears, picks a fee
 * section or taps a certification button, because those paths dereference the fields they set.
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
import com.velrenex.android.hui.labour.mode.request.WorkerListFilter;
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

public class WorkerScreenMenuView extends RelativeLayout implements View.OnClickListener, ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
    private Context mContext;
    /**
     * Screen width in pixels, read once; scrollPage passes it as the slide distance when closing
     * every panel.
     */
    private int mWidth;
    private AnimationUtil mAnimationUtil;
    //筛选条件
    @ViewById(R.id.salary_tv)
    private TextView mTeamFeeSectionTv;
    //是否实名认证
    @ViewById(R.id.unlimited)
    private RadioButton mUnlimitedRb;
    @ViewById(R.id.yes)
    private RadioButton mYesRb;
    @ViewById(R.id.no)
    private RadioButton mNoRb;
    //筛选
    private OnListScreenListener<WorkerListFilter> mListener;
    //筛选条件列表
    private ListView mTeamFeeSectionLv;
    /**
     * Drives the fee section ListView: it asks getParams for rows, convert to draw each row and
     * selected when a row is tapped.
     */
    private ListItemProxy<ListScreeningEntity> mFeeListProxy;
    /**
     * These three colors are resolved once in initView so convert does not look them up for every
     * row.
     */
    private int mSelectTvColor;
    private int mDefaultTvColor;
    private int mSortSelectBg;
    //筛选条件
    private WorkerListFilter mFilter;
    //籍贯筛选视图
    @ViewById(R.id.native_place_view)
    private NativePlaceScreenMenuView mNativePlaceView;
    @ViewById(R.id.screen_native_place)
    private View mScreenNativePlace;
    @ViewById(R.id.native_place_tv)
    private TextView mNativePlaceTv;
    //地点筛选视图
    @ViewById(R.id.location_view)
    private LocationScreenMenuView mLocationView;
    @ViewById(R.id.screen_location)
    private View mScreenLocation;
    @ViewById(R.id.location_tv)
    private TextView mLocationTv;

    public WorkerScreenMenuView(Context context) {
        this(context,null);
    }
    
    public WorkerScreenMenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    public WorkerScreenMenuView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        // Registering a click listener makes the whole menu clickable, so taps on its background
        // are consumed here and do not reach the views beneath it.
        setOnClickListener(this);
    }

    private void initView(){
        // Inflation must come before ViewUtils.inject, because the @ViewById fields are looked up
        // by id in the inflated hierarchy.
        inflate(mContext, R.layout.ui_worker_list_screen_view, this);
        ViewUtils.inject(this);
        mAnimationUtil=new AnimationUtil();
        mWidth= ApplicationUtil.getScreenWidthHeight(mContext).x;
        mTeamFeeSectionLv = new ListView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTeamFeeSectionLv.setLayoutParams(params);
        mTeamFeeSectionLv.setBackgroundColor(Color.WHITE);
        mTeamFeeSectionLv.setDividerHeight(0);
        // The fee list is added after the inflated layout, so it is drawn on top of it and covers
        // the whole menu when shown.
        addView(mTeamFeeSectionLv);
        mFeeListProxy=new ListItemProxy<ListScreeningEntity>(mTeamFeeSectionLv);
        mFeeListProxy.setProxyParamSelectLisenter(this);
        mSelectTvColor=mContext.getResources().getColor(R.color.main_color);
        mDefaultTvColor=mContext.getResources().getColor(R.color.defualt_text_color);
        mSortSelectBg=mContext.getResources().getColor(R.color.root_bg_color);
    }
    
    @Override
    public void onClick(View v) {
    }
    /**
          * 滑动翻页关闭
          */
    public void scrollPage(){
        // Closes all three sliding panels at once, using the overload that takes the screen width,
        // for when the page is swiped away.
        mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, false, false, mWidth);
        mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, false, mWidth);
        mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, false, mWidth);
    }
    
    /**
          * 籍贯选择打开
          */
    @OnClick(R.id.native_place_tv)
     private void openNativePlaceScreen(){
        mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, true, true);
        // recoveryRecord pairs with the recordData call made on confirm, so the panel is restored
        // from its last recorded selection each time it opens.
        mNativePlaceView.recoveryRecord();
    }
    
    /**
          * 地点选择打开
          */
    @OnClick(R.id.location_tv)
     private void openLocationScreen(){
        mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, true, true);
        mLocationView.recoveryRecord();
    }
    
    /**
          * 籍贯关闭
          */
    @OnClick(R.id.cancel_btn)
    private void closeNativePlaceScreen(){
        // Cancel only slides the panel out; neither the label nor the filter fields are touched.
        mAnimationUtil.toggleMenu(mScreenNativePlace, AnimationWay.TRANSVERSE, false, true);
    }
    
    /**
          * 地点关闭
          */
    @OnClick(R.id.location_cancel_btn)
    private void closeLocationScreen(){
        mAnimationUtil.toggleMenu(mScreenLocation, AnimationWay.TRANSVERSE, false, true);
    }
    
    /**
          * 籍贯确定
          */
    @OnClick(R.id.selected_btn)
    private void sureSelectNativePlace(){
        // The panel closes first, then its selection is recorded, then the label and all four
        // native place codes are copied from the panel into the shared filter.
        closeNativePlaceScreen();
        mNativePlaceView.recordData();
        mNativePlaceTv.setText(mNativePlaceView.getSelectName());
        mFilter.member_native_place_province = mNativePlaceView.getProvinceCode();
        mFilter.member_native_place_city = mNativePlaceView.getCityCode();
        mFilter.member_native_place_country = mNativePlaceView.getAreaCode();
        mFilter.member_native_place_town = mNativePlaceView.getVillageCode();
    }
    
    /**
          * 清空数据
          */
    @OnClick(R.id.clear_screen)
    public void clearAllData(){
        //清除籍贯 地址数据
        mNativePlaceView.clearAllData();
        // After clearing the panel, the confirm path is reused so the label and filter codes are
        // refreshed from the now-empty panel exactly as a user confirmation would.
        sureSelectNativePlace();
        mLocationView.clearAllData();
        sureSelectLocation();
        //清除认证
        mUnlimitedRb.setChecked(true);
        // Setting the radio button checked from code does not fire its click handler, so the
        // handler is called directly to reset is_account_certification to 0.
        unlimitedRbClick();
        //清除薪酬筛选数据
        mFilter.worker_fee_section="";
        mTeamFeeSectionTv.setText("不限");
        // Redraws the fee rows against the cleared fee section so the previous highlight is
        // removed.
        mFeeListProxy.notifyDataSetChanged();
    }
    
    /**
          * 地点确定
          */
    @OnClick(R.id.location_selected_btn)
    private void sureSelectLocation(){
        // Same order as the native place confirm, but location carries only province, city and
        // area codes, with no town.
        closeLocationScreen();
        mLocationView.recordData();
        mLocationTv.setText(mLocationView.getSelectName());
        mFilter.member_location_province = mLocationView.getProvinceCode();
        mFilter.member_location_city = mLocationView.getCityCode();
        mFilter.member_location_country = mLocationView.getAreaCode();
    }
    
    @OnClick(R.id.unlimited)
    private void unlimitedRbClick(){
        // The certification buttons map to 0 for unlimited, 1 for yes and 2 for no.
        mFilter.is_account_certification=0;
    }
    
    /**
          * 确定按钮
          */
    @OnClick(R.id.sure_btn)
    private void sureSelectClick(){
        // The listener receives null rather than the filter, so it must read the WorkerListFilter
        // it handed in through setListFilter, which these handlers have already updated.
        mListener.screen(null);
    }
    
    /**
          * 薪酬选择
          */
    @OnClick(R.id.team_salary_section)
    private void teamSalaryScreenClick(){
        mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, true, true);
    }
    
    @OnClick(R.id.yes)
    private void yesRbClick(){
        mFilter.is_account_certification=1;
    }
    
    @OnClick(R.id.no)
    private void noRbClick(){
        mFilter.is_account_certification=2;
    }
    
    @Override
    public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
        // Stores the row's value in the filter, slides the list out, shows the row's description
        // as the label and refreshes the list so the new row is highlighted.
        mFilter.worker_fee_section=selectedParam.domain_value;
        mAnimationUtil.toggleMenu(mTeamFeeSectionLv, AnimationWay.TRANSVERSE, false, true);
        mTeamFeeSectionTv.setText(selectedParam.domain_desc);
        mFeeListProxy.notifyDataSetChanged();
    }
    
    @Override
    public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
        TextView tv=holder.getView(R.id.param_name);
        tv.setText(item.domain_desc);
        // A row is highlighted when its domain_value equals the filter's fee section, and only
        // that row gets root_bg_color with main_color text. Both branches set the background and
        // the text color, so a reused row view never keeps an earlier highlight.
        if(item.domain_value.equals(mFilter.worker_fee_section)){
            holder.setBackgroundColor(R.id.item_view, mSortSelectBg);
            tv.setTextColor(mSelectTvColor);
        }else{
            holder.setBackgroundColor(R.id.item_view, Color.WHITE);
            tv.setTextColor(mDefaultTvColor);
        }
    }
    
    @Override
    public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
        // Rows come from the cached dictionary each time the proxy asks for them.
        return TechnicalUtil.getCacheDictList().data.worker_fee_section;
    }

    public void setListFilter(WorkerListFilter filter){
        // The filter is kept by reference and mutated in place by every selection handler; the
        // caller keeps ownership.
        mFilter=filter;
    }
    
    public void setOnOrderListScreenListener(OnListScreenListener<WorkerListFilter> listener){
        mListener=listener;
    }
}
