/*
 * Shows the user's own threads in two groups, technology and costing, each with its own indicator
 * and non-swipeable pager holding a published page and a replied page. initData builds both pagers
 * through initPages, and initView binds each indicator to its pager with the same two titles and
 * marks the costing tab as selected. switchLookType then decides which group's container is
 * visible. The four page objects are kept in fields so onRestart can call onResume on each of them
 * directly.
 */
package com.velrenex.android.hui.technology;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.base.BasePage;
import com.velrenex.android.base.HuiPageAdapter;
import com.velrenex.android.hui.costing.page.PublishCostingThemePage;
import com.velrenex.android.hui.costing.page.ReplyCostingThemePage;
import com.velrenex.android.hui.technology.fragment.PublishThemePage;
import com.velrenex.android.hui.technology.fragment.ReplyThemePage;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.NoScrollViewPager;
import com.velrenex.android.ui.SimpleViewPagerIndicator;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MineThemListActivity extends TianTianBaseRequestUrlActivity
{
    /**
     * Both indicators share these titles, so in each pager the first title labels the published
     * page and the second the replied page, matching the order in which initPages adds them.
     */
    private static String[] mIndicatorTitles = { "我发布的","我回复的"};
    @ViewById(R.id.technology_theme)
    private DrawableCenterTextView mTechnologyThemeDctv;
    @ViewById(R.id.technology_ll)
    private LinearLayout mTechnologyLl;
    @ViewById(R.id.technology_view_pager)
    private NoScrollViewPager mTechnologyViewPager;
    @ViewById(R.id.technology_indicator)
    private SimpleViewPagerIndicator mTechnologyIndicator;

    @ViewById(R.id.costing_theme)
    private DrawableCenterTextView mCostingThemeDctv;
    @ViewById(R.id.costing_ll)
    private LinearLayout mCostingLl;
    @ViewById(R.id.costing_view_pager)
    private NoScrollViewPager mCostingViewPager;
    @ViewById(R.id.costing_indicator)
    private SimpleViewPagerIndicator mCostingIndicator;

    private HuiPageAdapter mTechnologyAdapter;
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_reservation_list;
    }
    /**
     * Works as a scratch list: initPages reassigns it for the costing group, so after setup it
     * refers only to the costing pages.
     */
    private ArrayList<BasePage> pages;
    private HuiPageAdapter mCostingAdapter;
    @Override
    public void serviceResult(Message msg)
    {
        switch (msg.what) {
            default:
                break;
        }
    }
    /**
     * Builds the technology pager first and then the costing pager, each with its own adapter and
     * its own list.
     */
    private void initPages()
    {
        pages = new ArrayList<BasePage>();
        mPublishThemePage = new PublishThemePage(this);
        pages.add(mPublishThemePage);
        mReplyThemePage = new ReplyThemePage(this);
        pages.add(mReplyThemePage);
        mTechnologyAdapter = new HuiPageAdapter(pages);
        mTechnologyViewPager.setAdapter(mTechnologyAdapter);
        
        
        // A new list is created for the costing group rather than reusing the one already handed
        // to the technology adapter.
        pages = new ArrayList<BasePage>();
        mPublishCostingThemePage = new PublishCostingThemePage(this);
        pages.add(mPublishCostingThemePage);
        mReplyCostingThemePage = new ReplyCostingThemePage(this);
        pages.add(mReplyCostingThemePage);
        mCostingAdapter = new HuiPageAdapter(pages);
        mCostingViewPager.setAdapter(mCostingAdapter);
    }
    /**
     * These are assigned only in initPages, and onRestart calls onResume on all four without null
     * checks, so it relies on initPages having run first.
     */
    private PublishThemePage mPublishThemePage;
    private ReplyThemePage mReplyThemePage;
    private ReplyCostingThemePage mReplyCostingThemePage;
    private PublishCostingThemePage mPublishCostingThemePage;
    /**
     * Both the technology and the costing pages are refreshed on return, so neither group keeps
     * whatever it showed before the screen was left.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        mPublishThemePage.onResume();
        mReplyThemePage.onResume();;
        mPublishCostingThemePage.onResume();
        mReplyCostingThemePage.onResume();
    }
    @Override
    public void initTitle()
    {
       titleBar.setTitle("我的帖子");
    }
    @Override
    public void initView()
    {
       mTechnologyIndicator.setTitles(mIndicatorTitles, mTechnologyViewPager);
       mCostingIndicator.setTitles(mIndicatorTitles, mCostingViewPager);
       // Only the costing tab's selected state is set here; container visibility changes only in
       // switchLookType.
       mCostingThemeDctv.setSelect();
    }
    @Override
    public void initData()
    {
        initPages();
    }
    @OnClick({R.id.costing_theme,R.id.technology_theme})
    private void switchLookType( View v)
    {
        // Both tabs are reset and both containers hidden first, so exactly one tab ends up
        // selected and one container visible; an id matching neither case leaves both hidden.
        mCostingThemeDctv.restoreDefault();
        mTechnologyThemeDctv.restoreDefault();
        GeneralUtil.setViewGone(mTechnologyLl, mCostingLl);
        switch (v.getId()) {
            case R.id.technology_theme:
                mTechnologyThemeDctv.setSelect();
                GeneralUtil.setViewVisible(mTechnologyLl);
                break;
            case R.id.costing_theme:
                mCostingThemeDctv.setSelect();
                GeneralUtil.setViewVisible(mCostingLl);
                break;
            default:
                break;
        }
    }
}
