/*
 * Supplies a three-tab screening menu (demand type, demand status, sort) to a
 * ListPopuScreenMenuView, with a LevelOneMenuView panel under each tab. Each panel is filled once
 * at construction with the lists TechnicalUtil returns, with no extra leading row added here. A
 * panel reports a finished pick through complete, which copies the first selected value into the
 * shared MineDemandListFilter, closes the menu on that panel's tab and passes the filter to the
 * registered listener. Tabs and panels are matched by index 0, 1 and 2, so both lists must be
 * built in the same order.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.request.MineDemandListFilter;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

/**
 * 技术大观-我的需求列表筛选菜单适配器
 */
public class MineDemandScreenMenuAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener {
    /** 筛选监听器 */
    private OnListScreenListener<MineDemandListFilter> mListener;
    /** 环境上下文 */
    private Context mContext;
    /** 菜单子视图集合 */
    private ArrayList<View> mMenuViews;
    /** 类型 */
    private LevelOneMenuView mTypeMv;
    /** 状态 */
    private LevelOneMenuView mStatusMv;
    /** 排序 */
    private LevelOneMenuView mSortMv;
    /** tab视图集合 */
    private ArrayList<View> mTabViews;
    /** 选择时的字体颜色 */
    private int mSelectTvColor;
    /** 默认（未选择）的字体颜色 */
    private int mDefaultTvColor;
    /** 筛选属性封装对象 */
    private MineDemandListFilter mFilter;

    /**
     * Colours must be read before the tabs are built, because getChildTabView copies them into
     * each tab. The panels get their data and listeners before mFilter exists, and complete can
     * only fire after the constructor returns.
     */
    public MineDemandScreenMenuAdapter(Context context) {
        this.mContext = context;
        initTextColor();
        initTabViews();
        initMenuViews();
        mFilter = new MineDemandListFilter();
    }

    private void initTextColor() {
        mSelectTvColor = mContext.getResources().getColor(R.color.main_color);
        mDefaultTvColor = mContext.getResources().getColor(R.color.defualt_text_color);
    }

    /**
     * 初始化菜单子布局并加载菜单数据
     */
    private void initMenuViews() {
        mMenuViews = new ArrayList<View>();
        /** 类型 */
        mTypeMv = new LevelOneMenuView(mContext);
        /** 状态 */
        mStatusMv = new LevelOneMenuView(mContext);
        /** 排序 */
        mSortMv = new LevelOneMenuView(mContext);

        // Add order fixes the menu index: type 0, status 1, sort 2, matching the tab order in
        // initTabViews.
        mMenuViews.add(mTypeMv);
        mMenuViews.add(mStatusMv);
        mMenuViews.add(mSortMv);
        // Data is loaded here, once, so panel contents reflect TechnicalUtil at construction and
        // are not refreshed later.
        mTypeMv.setData(getTypeListData());
        mStatusMv.setData(getStatusListData());
        mSortMv.setData(getDemandSort());
        // One listener for all three panels; complete tells them apart by reference.
        mTypeMv.setOnScreenCompleteListener(this);
        mStatusMv.setOnScreenCompleteListener(this);
        mSortMv.setOnScreenCompleteListener(this);
    }

    /**
     * 初始化tab标签数据
     */
    private void initTabViews() {
        mTabViews = new ArrayList<View>();
        mTabViews.add(getChildTabView("需求类型", R.drawable.screen_arrow_default,
                R.drawable.screen_arrow_select));
        mTabViews.add(getChildTabView("需求状态", R.drawable.screen_arrow_default,
                R.drawable.screen_arrow_select));
        mTabViews.add(getChildTabView("默认排序", R.drawable.icon_list_screen_default,
                R.drawable.icon_list_screen_focus));
    }

    /**
     * 获取默认的标签view
     *
     * @param text 标签文本字符串
     */
    private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
        DrawableCenterTextView tabTV = new DrawableCenterTextView(mContext);
        tabTV.setText(text);
        tabTV.setResouceDefaultRight(defaultImageRes);
        tabTV.setResouceSelectRight(selectImageRes);
        // 设置字体颜色
        tabTV.setTextDefaultColor(mDefaultTvColor);
        tabTV.setTextSelectColor(mSelectTvColor);

        // View padding is in pixels, so this is 10 px above and below the label.
        tabTV.setPadding(0, 10, 0, 10);
        return tabTV;
    }

    @Override
    public void overrideCloseMenu(View tabView) {
        DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
        cureentView.restoreDefault();
    }

    @Override
    public void overrideExchangeLayout(View cureentView, View oldView, int currentPostion, int oldPosition) {
        ((DrawableCenterTextView) cureentView).setSelect();
        DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
        oldTabView.restoreDefault();
    }

    @Override
    public void overrideOpenMenu(View tabView, int position) {
        DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
        cureentView.setSelect();
    }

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
     * 回调监听器
     */
    private void responseLisenter() {
        if (null != mListener) {
            mListener.screen(mFilter);
        }
    }

    /**
     * These helpers forward to TechnicalUtil unchanged.
     */
    private ArrayList<ListScreeningEntity> getDemandSort() {
        return TechnicalUtil.getDemandSort();
    }

    private ArrayList<ListScreeningEntity> getStatusListData() {
        return TechnicalUtil.getDemandStatus();
    }

    private ArrayList<ListScreeningEntity> getTypeListData() {
        return TechnicalUtil.getDemandTypes();
    }

    /**
     * 设置监听器
     */
    public void setOnOrderListScreenListener(OnListScreenListener<MineDemandListFilter> listener) {
        this.mListener = listener;
    }

    @Override
    public void complete(View view, String screenStr, ArrayList<String> screenList) {
        if (view == mSortMv) {
            mFilter.sort = screenList.get(0);
            closeScreenMenu(mTabViews.get(2));
        }
        if (view == mStatusMv) {
            mFilter.status = screenList.get(0);
            closeScreenMenu(mTabViews.get(1));
        }
        if (view == mTypeMv) {
            mFilter.type = screenList.get(0);
            closeScreenMenu(mTabViews.get(0));
        }
        // The listener is called after every completion, whichever panel raised it.
        responseLisenter();
    }
}
