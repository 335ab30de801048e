/*
 * Drives a four-tab drop-down filter bar for the team project list. Tabs and their menu panels are
 * two parallel lists indexed 0 to 3. Two secondary menus, a sort list and a filter panel all
 * report back to complete or to an inner listener. Those callbacks write into one
 * ProjectListFilter, close their tab and pass that same filter to the outside listener. The tab
 * selected state and the restoring of earlier choices are handled by the override hooks that
 * MenuBaseAdapter calls.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.lisenter.OnListScreenListener;
import com.velrenex.android.hui.labour.mode.request.ProjectListFilter;
import com.velrenex.android.hui.labour.ui.screen.list.ProjectTeamScreenMenuView;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.screen.view.ListPopuScreenMenuView;
import com.velrenex.android.ui.screen.view.MenuBaseAdapter;

import java.util.ArrayList;

/**
 * Description : 全部项目 - 施工队列表筛选菜单Adapter
 */
public class ProjectTeamListScreenMenuAdapter extends MenuBaseAdapter implements SecondaryMenuView.OnScreenCompleteListener {

    /**
     * Tab views by position, in the order built by initTabViews. Index i matches mMenuViews index
     * i, and callbacks close tabs by these fixed indices.
     */
    private ArrayList<View> mTabViews;
    /**
     * Panels in the same order as mTabViews; getMenuView returns them by position, so both lists
     * must keep the same size and order.
     */
    private ArrayList<View> mMenuViews;

    private Context mContext;

    private SecondaryMenuView mIndustryScreenMv;
    private SecondaryMenuView mServiceScreenMv;
    private LevelOneMenuView mSortLv;
    private ProjectTeamScreenMenuView mTeamScreenMv;

    private int mSelectTvColor;//选中时TextView的颜色值
    private int mDefaultTvColor;//默认时TextView的颜色值
    private int mSortSelectBg;//排序选中时View的背景

    private OnListScreenListener<ProjectListFilter> mListener;
    /**
     * A single filter kept for the adapter's life. complete writes skill, industry and sort into
     * it, the team filter panel gets the same reference, and each callback to mListener passes
     * this instance.
     */
    private ProjectListFilter mFilter;


    public ProjectTeamListScreenMenuAdapter(Context context) {
        mContext = context;
        mFilter = new ProjectListFilter();

        // Colors must load before tabs are built, because getChildTabView reads mSelectTvColor and
        // mDefaultTvColor. Tabs are built before menus so that mTabViews exists by the time a menu
        // callback closes a tab.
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
        mMenuViews = new ArrayList<>();
        // Added first so it sits at index 0, under the first tab; it reports through complete and
        // fills job_main_skill and job_sub_skill.
        mServiceScreenMv = new SecondaryMenuView(mContext);
        mMenuViews.add(mServiceScreenMv);

        mIndustryScreenMv = new SecondaryMenuView(mContext);
        mMenuViews.add(mIndustryScreenMv);

        mSortLv = new LevelOneMenuView(mContext);
        mSortLv.setData(TechnicalUtil.getProjectTeamListSort(), false);
        mSortLv.setOnScreenCompleteListener(this);
        mMenuViews.add(mSortLv);

        mTeamScreenMv = new ProjectTeamScreenMenuView(mContext);
        mMenuViews.add(mTeamScreenMv);
        // The filter panel edits the shared mFilter directly, so its choices travel with the ones
        // that complete sets.
        mTeamScreenMv.setListFilter(mFilter);

        mServiceScreenMv.setOnScreenCompleteListener(this);
        mIndustryScreenMv.setOnScreenCompleteListener(this);
        mTeamScreenMv.setOnOrderListScreenListener(new OnListScreenListener<ProjectListFilter>() {
            @Override
            public void screen(ProjectListFilter filter) {
                // Index 3 is the filter tab. It is closed before the listener is told, so the
                // listener runs with the menu already shut.
                closeScreenMenu(mTabViews.get(3));
                responseLisenter();
            }
        });
        // Option lists come from the cached dictionary: team_skill for tab 0 and industry for tab
        // 1.
        mServiceScreenMv.setData(TechnicalUtil.getCacheDictList().data.team_skill);
        mIndustryScreenMv.setData(TechnicalUtil.getCacheDictList().data.industry);
    }

    private void initTabViews() {
        mTabViews = new ArrayList<>();
        mTabViews.add(getChildTabView("项目类别", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
        mTabViews.add(getChildTabView("行业", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
        mTabViews.add(getChildTabView("排序", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
        mTabViews.add(getChildTabView("筛选", R.drawable.screen_arrow_default, R.drawable.screen_arrow_select));
    }

    private DrawableCenterTextView getChildTabView(String text, int defaultImageRes, int selectImageRes) {
        DrawableCenterTextView tabView = new DrawableCenterTextView(mContext);
        tabView.setText(text);
        tabView.setResouceDefaultRight(defaultImageRes);
        tabView.setResouceSelectRight(selectImageRes);
        tabView.setTextDefaultColor(mDefaultTvColor);
        tabView.setTextSelectColor(mSelectTvColor);
        // setPadding takes raw pixels, giving 10 above and below. The text size is also in pixels,
        // from the ts4 dimension that getDimension has already scaled for the screen.
        tabView.setPadding(0, 10, 0, 10);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimension(R.dimen.ts4));
        return tabView;
    }


    /**
     * 重写美化TAB的默认切换效果
     */
    @Override
    public void overrideOpenMenu(View tabView, int position) {
        DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
        cureentView.setSelect();
        recoveryRecord(position);
    }

    @Override
    public void overrideExchangeLayout(View cureentView, View oldView, int currentPostion, int oldPosition) {
        DrawableCenterTextView currentTabView = (DrawableCenterTextView) cureentView;
        currentTabView.setSelect();
        DrawableCenterTextView oldTabView = (DrawableCenterTextView) oldView;
        oldTabView.restoreDefault();
        // Moving straight from one tab to another highlights the new tab, resets the old one and
        // restores the new tab's earlier state.
        recoveryRecord(currentPostion);
    }

    @Override
    public void overrideCloseMenu(View tabView) {
        DrawableCenterTextView cureentView = (DrawableCenterTextView) tabView;
        cureentView.restoreDefault();
    }


    /**
     * 恢复用户上次筛选位置操作
     *
     * @param position 标签位置
     */
    private void recoveryRecord(int position) {
        // Only positions 0, 1 and 3 restore anything. The filter panel scrolls its page, the two
        // secondary menus call recoveryRecord, and the sort tab (2) gets no call here.
        if (position == 3) {
            mTeamScreenMv.scrollPage();
        }

        if (position == 1) {
            mIndustryScreenMv.recoveryRecord();
        }
        if (position == 0) {
            mServiceScreenMv.recoveryRecord();
        }
    }

    @Override
    public int getCount() {
        // The tab count drives how many tabs and panels are requested, so positions 0 to 3 are the
        // only ones used.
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

    private void responseLisenter() {
        // Does nothing until setOnOrderListScreenListener has been called.
        if (mListener != null) {
            mListener.screen(mFilter);
        }
    }

    /**
     * 监听者
     *
     * @param listener OnListScreenListener
     */
    public void setOnOrderListScreenListener(OnListScreenListener<ProjectListFilter> listener) {
        mListener = listener;
    }

    /**
     * 回调点击回调实现
     *
     * @param view         SecondaryMenuView
     * @param screenStr    筛选条件描述字符串
     * @param screenSelect 筛选条件选择数据
     */
    @Override
    public void complete(View view, String screenStr, ArrayList<String> screenSelect) {
        // screenSelect lists the chosen levels in order. Empty clears main and sub, one entry sets
        // main and clears sub, and two or more take main and sub from the first two. For example,
        // ["A","B"] gives main A and sub B, while ["A"] gives main A and an empty sub.
        if (view == mServiceScreenMv) {
            if (screenSelect.size() == 0) {
                mFilter.job_main_skill = "";
                mFilter.job_sub_skill = "";
            } else if (screenSelect.size() == 1) {
                mFilter.job_main_skill = screenSelect.get(0);
                mFilter.job_sub_skill = "";
            } else {
                mFilter.job_main_skill = screenSelect.get(0);
                mFilter.job_sub_skill = screenSelect.get(1);
            }
            closeScreenMenu(mTabViews.get(0));
        }
        if (view == mIndustryScreenMv) {
            if (screenSelect.size() == 0) {
                mFilter.job_main_industry = "";
                mFilter.job_sub_industry = "";
            } else if (screenSelect.size() == 1) {
                mFilter.job_main_industry = screenSelect.get(0);
                mFilter.job_sub_industry = "";
            } else {
                mFilter.job_main_industry = screenSelect.get(0);
                mFilter.job_sub_industry = screenSelect.get(1);
            }
            closeScreenMenu(mTabViews.get(1));
        }
        // The sort view must send at least one entry, because get(0) throws on an empty list.
        if (mSortLv == view) {
            mFilter.sort = screenSelect.get(0);
            closeScreenMenu(mTabViews.get(2));
        }
        // Runs after every completion and passes the whole filter, so the listener also sees the
        // choices kept from the other tabs.
        responseLisenter();
    }

}
