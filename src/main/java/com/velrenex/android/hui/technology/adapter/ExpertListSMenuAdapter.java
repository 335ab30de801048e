/*
 * Supplies a three-tab screening menu (demand type, demand status, sort) to a
 * ListPopuScreenMenuView, pairing each tab with a ListView that a ListItemProxy fills. The proxies
 * call back into this adapter for their rows (getParams) and for row binding (convert), and report
 * a pick through selected. selected writes the chosen domain_value into the shared
 * MineDemandListFilter, closes the menu on the matching tab and hands the filter to the registered
 * listener. Tabs and list views are matched by index 0, 1 and 2, so both lists must be built in
 * the same order. The filter is created once and keeps earlier picks, so each callback carries all
 * three fields as last chosen.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.mode.request.MineDemandListFilter;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

/**
 * 技术大观-需求列表筛选菜单适配器
 */
public class ExpertListSMenuAdapter extends MenuBaseAdapter
        implements ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {
    /** 筛选监听器 */
    private OnListScreenListener<MineDemandListFilter> mListener;
    /** 环境上下文 */
    private Context mContext;
    /** 菜单子视图集合 */
    private ArrayList<View> mMenuViews;
    /** 类型列表 */
    private ListView mOrderTypeLv;
    /** 状态列表 */
    private ListView mOrderStatusLv;
    /** 排序列表 */
    private ListView mOrderSortLv;
    /** tab视图集合 */
    private ArrayList<View> mTabViews;
    /** 选择时的字体颜色 */
    private int mSelectTvColor;
    /** 默认（未选择）的字体颜色 */
    private int mDefaultTvColor;
    /** 筛选属性封装对象 */
    private MineDemandListFilter mFilter;

    /**
     * One proxy per list; each registers this adapter as its select listener, so the single
     * selected callback serves all three lists.
     */
    private ListItemProxy<ListScreeningEntity> mTypeListProxy;

    private ListItemProxy<ListScreeningEntity> mStatusListProxy;

    private ListItemProxy<ListScreeningEntity> mSortListProxy;

    /**
     * Colours are read before the tabs are built because getChildTabView copies mSelectTvColor and
     * mDefaultTvColor into each tab; called earlier, both would still be 0.
     */
    public ExpertListSMenuAdapter(Context context) {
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
     * 初始化菜单子布局
     */
    private void initMenuViews() {
        mMenuViews = new ArrayList<View>();
        /** 类型 */
        mOrderTypeLv = new ListView(mContext);
        /** 状态 */
        mOrderStatusLv = new ListView(mContext);
        /** 排序 */
        mOrderSortLv = new ListView(mContext);

        // Add order fixes the menu index: type 0, status 1, sort 2, matching the tab order in
        // initTabViews.
        mMenuViews.add(mOrderTypeLv);
        mMenuViews.add(mOrderStatusLv);
        mMenuViews.add(mOrderSortLv);
        setMenuDatas();
    }

    /**
     * 加载菜单数据
     */
    private void setMenuDatas() {
        // Proxies wrap the list views, so this must run after the ListViews above are created.
        mTypeListProxy = new ListItemProxy<>(mOrderTypeLv);
        mStatusListProxy = new ListItemProxy<>(mOrderStatusLv);
        mSortListProxy = new ListItemProxy<>(mOrderSortLv);
        mTypeListProxy.setProxyParamSelectLisenter(this);
        mStatusListProxy.setProxyParamSelectLisenter(this);
        mSortListProxy.setProxyParamSelectLisenter(this);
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
     * Finds the source list by reference and maps it to its tab: type to 0, status to 1, sort to
     * 2. Only the sort tab has its text replaced by the chosen label, so type and status keep
     * their fixed titles. Example: picking a status row sets mFilter.status, closes the menu on
     * tab 1 and sends the filter, with type and sort unchanged.
     */
    @Override
    public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
        DrawableCenterTextView tabView = null;
        if (mOrderTypeLv == proxyView) {
            tabView = (DrawableCenterTextView) mTabViews.get(0);
            mFilter.type = selectedParam.domain_value;
        }
        if (mOrderStatusLv == proxyView) {
            tabView = (DrawableCenterTextView) mTabViews.get(1);
            mFilter.status = selectedParam.domain_value;
        }
        if (mOrderSortLv == proxyView) {
            tabView = (DrawableCenterTextView) mTabViews.get(2);
            tabView.setText(selectedParam.domain_desc);
            mFilter.sort = selectedParam.domain_value;
        }
        closeScreenMenu(tabView);
        responseLisenter();
    }

    /**
     * 回调监听器
     */
    private void responseLisenter() {
        if (null != mListener) {
            mListener.screen(mFilter);
        }
    }

    @Override
    public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
        holder.setText(R.id.param_name, item.domain_desc);
    }

    /**
     * Each proxy asks for its rows by passing its own ListView; a view matching none of the three
     * gets an empty list.
     */
    @Override
    public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
        return mOrderTypeLv == proxyView ? getTypeListData() : mOrderStatusLv == proxyView ? getStatusListData()
                : mOrderSortLv == proxyView ? TechnicalUtil.getDemandSort() : new ArrayList<ListScreeningEntity>();
    }

    /**
     * Prepends a row labelled 不限 with value "0", so the first status row stands for no status
     * filter.
     */
    private ArrayList<ListScreeningEntity> getStatusListData() {
        ArrayList<ListScreeningEntity> statusList = TechnicalUtil.getDemandStatus();
        statusList.add(0, new ListScreeningEntity("不限", "0"));
        return statusList;
    }

    private ArrayList<ListScreeningEntity> getTypeListData() {
        ArrayList<ListScreeningEntity> typeList = TechnicalUtil.getDemandTypes();
        // Logs the fetched type list at error level before the extra row is added.
        LogUtils.e(typeList);
        // Same leading 不限 row with value "0" as the status list, placed at index 0.
        typeList.add(0, new ListScreeningEntity("不限", "0"));
        return typeList;
    }

    /**
     * 设置监听器
     */
    public void setOnOrderListScreenListener(OnListScreenListener<MineDemandListFilter> listener) {
        this.mListener = listener;
    }
}
