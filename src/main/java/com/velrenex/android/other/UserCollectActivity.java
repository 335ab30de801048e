/*
 * Shows the user's collections as two swipeable tabs, experts first and demands second, with an
 * edit mode that covers both pages. The tab titles are built in initView and handed to the adapter
 * in initData, so the titles list must exist before initPages runs, and its order must match the
 * pages list. Tapping the title's right button locks swiping and switches both pages to edit mode,
 * and showTitleEditButton undoes each of those steps.
 */
package com.velrenex.android.other;

import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.BasePage;
import com.velrenex.android.base.HuiPageAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.page.CollectDemandPage;
import com.velrenex.android.other.page.CollectExpertPage;
import com.velrenex.android.ui.NoScrollViewPager;
import com.velrenex.android.ui.viewpagerindicator.TabPageIndicator;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 *我的收藏
 */
public class UserCollectActivity extends TianTianBaseRequestUrlActivity {
    @ViewById(R.id.view_pager)
    private NoScrollViewPager mViewPager;
    @ViewById(R.id.indicator)
    private TabPageIndicator mIndicator;

    private ArrayList<String> mIndicatorTitles;
    private HuiPageAdapter mAdapter;
    private ArrayList<BasePage> pages;
    private CollectExpertPage mCollectExpertPage;
    private CollectDemandPage mCollectDemandPage;
    @Override
    public void serviceResult(Message msg) {
    }

    private void initPages() {
        pages = new ArrayList<BasePage>();
        mCollectExpertPage = new CollectExpertPage(this);
        mCollectDemandPage = new CollectDemandPage(this);
        pages.add(mCollectExpertPage);
        pages.add(mCollectDemandPage);
        // Titles and pages are paired by index: index 0 is the expert page and index 1 is the
        // demand page.
        mAdapter = new HuiPageAdapter(pages, mIndicatorTitles);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("我的收藏");
        titleBar.setRightText("编辑");
    }

    @Override
    public void initView() {
        initIndicatorTitle();
    }

    private void initIndicatorTitle() {
        mIndicatorTitles = new ArrayList<String>();
        mIndicatorTitles.add("我收藏的专家");
        mIndicatorTitles.add("我收藏的需求");
    }

    @Override
    public void initData() {
        initPages();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_collect_list;
    }

    @OnClick(R.id.customer_right_button)
    public void titleRightEditClick(){
        // Clearing the right text hides the edit label while editing, and swiping is locked so the
        // user stays on one page while in edit mode.
        titleBar.setRightText("");
        mViewPager.setNoScroll(true);
        mCollectExpertPage.switchEditStatus();
        mCollectDemandPage.switchEditStatus();
    }

    /**
     * This is public so code outside this Activity can leave edit mode; it restores the label,
     * re-enables swiping and returns both pages to their default status.
     */
    public void showTitleEditButton(){
        titleBar.setRightText("编辑");
        mViewPager.setNoScroll(false);
        mCollectExpertPage.switchDefaultStatus();
        mCollectDemandPage.switchDefaultStatus();
    }
}
