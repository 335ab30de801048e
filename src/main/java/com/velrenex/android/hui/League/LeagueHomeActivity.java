/*
 * Builds the league home page: an ad banner plus short lists of individual and company leagues,
 * with links to the full lists, detail screens and web pages. initData posts the home request and
 * then, if a cached LeagueHomeResult exists, shows it at once. A successful reply in serviceResult
 * replaces it on screen and in the cache. showHomeData rebuilds the banner and both list adapters
 * each time it runs. On first use, a three-step highlight guide is shown, and a preference flag
 * saved at its last step keeps it from showing again.
 */
package com.velrenex.android.hui.League;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Message;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.adapter.HomeLeagueAdapter;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.AdBannerRollPager;
import com.velrenex.android.ui.AdBannerRollPagerPagerView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.highlight.HighLight;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

public class LeagueHomeActivity extends TianTianBaseRequestUrlActivity implements AdBannerRollPager.BannerItemClickListener {
    @ViewById(R.id.adBannerView)
    private AdBannerRollPagerPagerView mAdBannerView;
    @ViewById(R.id.individuals_join_list)
    private ImplantListView mIndividualsJoinIlv;
    @ViewById(R.id.company_join_list)
    private ImplantListView mCompanyJoinIlv;
    /**
     * Guide created in showTipMask; its click callback adds each following step to this same
     * instance.
     */
    private HighLight mHightLight;

    private final int LEAGUE_HOME_MSGWHAT = 1;
    private ArrayList<String> mImageUrls;
    /**
     * The result on screen, from the cache or the network; clickItem reads its ad_list by banner
     * position.
     */
    private LeagueHomeResult mLeagueHomeResult;

    @Override
    public void serviceResult(Message msg) {
        // Each message is cast to LeagueHomeResult without checking msg.what; this screen sends
        // only the home request.
        LeagueHomeResult result = (LeagueHomeResult) msg.obj;
        if (isNetRequestOK(result)) {
            mLeagueHomeResult = result;
            showHomeData(mLeagueHomeResult);
            // 数据缓存
            cacheToDataBase(mLeagueHomeResult);
        }
    }

    private void showHomeData(LeagueHomeResult homeResult) {
        // 界面数据展示
        initAdBannerImages(homeResult);

        // 展示 联营个人加盟
        HomeLeagueAdapter adapter = new HomeLeagueAdapter(this, homeResult.data.individual_list);
        mIndividualsJoinIlv.setAdapter(adapter);

        // 展示 联营企业加盟
        HomeLeagueAdapter companyAdapter = new HomeLeagueAdapter(this, homeResult.data.company_list);
        mCompanyJoinIlv.setAdapter(companyAdapter);
    }

    private void initAdBannerImages(LeagueHomeResult leagueHomeResult) {
        // Cleared first because the banner can be filled twice, from the cache and then from the
        // network; for example, 3 cached ads followed by 3 fresh ones give 3 URLs, not 6.
        mImageUrls.clear();
        ArrayList<HomeForntResult.HomeFornt.HomeAdServiceTeamInterview> homeAds = leagueHomeResult.data.ad_list;
        for (HomeForntResult.HomeFornt.HomeAdServiceTeamInterview ad : homeAds) {
            mImageUrls.add(ad.image);
        }
        // URLs are added in ad_list order, so a banner position maps straight back to ad_list in
        // clickItem.
        mAdBannerView.setNetResouce(mImageUrls, null);
        //广告设置点击监听
        mAdBannerView.setOnBannerItemClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_league_home;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("加盟中心");
        titleBar.setRightText("使用帮助");
    }

    @Override
    public void initView() {
        // The banner is as wide as the screen and half as tall; for example, 1080 px wide gives
        // 540 px high.
        mAdBannerView.setLayoutParams(new LinearLayout.LayoutParams(ApplicationUtil.getScreenWidthHeight(this).x, ApplicationUtil.getScreenWidthHeight(this).x/2));

    }

    @Override
    @ShowLoadingView
    public void initData() {
        mImageUrls = new ArrayList<>();
        // A page size of 5 is sent with the home request.
        param.put("pagesize", 5);
        sendPostHttpRequest("/index.php?m=Api&c=League&a=home", LeagueHomeResult.class, LEAGUE_HOME_MSGWHAT);

        // The request has already gone out, so the cache only fills the screen until the reply
        // comes; a failed reply leaves the cached data showing.
        mLeagueHomeResult = getCacheByDataBase(LeagueHomeResult.class);
        if (cacheIsNotNull(mLeagueHomeResult)) {
            showHomeData(mLeagueHomeResult);
        }
        // The flag is stored under the key from FangFuUtil.getSaveParam and defaults to false, so
        // the guide appears on every visit until its last step saves true.
        boolean isShow = (boolean) PreferencesUtil.getInstance(this).getParam(FangFuUtil.getSaveParam(this), false);
        if (!isShow) {
           showTipMask();
        }
    }

    @Override
    public void clickItem(int position) {
        FangFuUtil.jumpWebActivity(this, mLeagueHomeResult.data.ad_list.get(position));
    }

    @AdapterOnItemClick
    private void listItemClick(LeagueHomeResult.League league) {
        Intent intent = null;
        // league_type picks the detail screen, individual or company; both get the id under
        // TIANTIAN_BEAN_KEY.
        if (league.league_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL) {
            // 个人
            intent = new Intent(this, IndividualLeagueDetailActivity.class);
        }
        if (league.league_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_COMPANY) {
            // 企业
            intent = new Intent(this, CompanyLeagueDetailActivity.class);
        }
        intent.putExtra("TIANTIAN_BEAN_KEY", league.league_id);
        enterNextActivity(intent);
    }

    @OnClick({R.id.more_individual_league, R.id.item_check_job})
    private void loadMoreIndividualLeague() {
        // Both the more link and the item_check_job view open the full individual list.
        enterNextActivity(IndividualLeagueListActivity.class);
    }

    @OnClick({R.id.more_company_league, R.id.company_item_check_job})
    private void loadMoreICompanyLeague() {
        enterNextActivity(CompanyLeagueListActivity.class);
    }

    @OnClick(R.id.check_jv_layout_ll)
    private void showJointVenture(){
        FangFuUtil.jumpWebActivity(this,"http://m.league-app.example/static/Company/company.html","联营企业");
    }

    @OnClick(R.id.right)
    private void useHelp(){
        FangFuUtil.jumpWebActivity(this,"http://m.league-app.example/static/help_cert.html","使用帮助");
    }

    private void showTipMask(){
        // The first step highlights the individual league image; its tip sits 20 px left of the
        // target and 50 px below its bottom edge, so a target with top 300 and height 80 gets a
        // topMargin of 430.
        mHightLight = new HighLight(this)//
                .addHighLight(R.id.individuals_league_iv, R.layout.individuals_league, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = rectF.left - 20;
                        marginInfo.topMargin = rectF.top + rectF.height() + 50;
                    }
                });

        HighLight.OnClickCallback onClickCallback = new HighLight.OnClickCallback() {
            @Override
            public void onClick(int position) {
                // position counts the steps clicked so far: 0 adds and shows the company seniority
                // step, 1 the company league step, and 2 ends the guide and saves the flag so it
                // is skipped next time.
                if (position == 0) {
                    //用户点击了第一个区域了
                    mHightLight.addHighLight(R.id.company_seniority_iv,
                            R.layout.company_seniority, new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    marginInfo.topMargin = rectF.top + rectF.height() + 50;
                                }
                            });
                    mHightLight.show();
                } else if (position == 1) {
                    //用户点击了第二个区域了
                    mHightLight.addHighLight(R.id.company_league_iv, R.layout.company_league,new  HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                    // This tip is placed from the right, using 40 px less than the
                                    // supplied right margin.
                                    marginInfo.rightMargin = rightMargin - 40;
                                    marginInfo.topMargin = rectF.top + rectF.height() + 50;
                                }
                            });
                    mHightLight.show();
                } else if (position == 2) {
                    //完成了所有区域提醒
                    mHightLight.over();
                    PreferencesUtil.getInstance(LeagueHomeActivity.this).saveParam(FangFuUtil.getSaveParam(LeagueHomeActivity.this),true);
                }
            }
        };
        mHightLight.setClickCallback(onClickCallback);

        // Shows the first step; later steps are shown from the click callback.
        mHightLight.show();
    }
}
