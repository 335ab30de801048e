/*
 * Loads one expert's profile using the id passed in the launching Intent, then fills the header
 * views. The two pager tabs are built only after that, because both fragments are created from the
 * loaded data. That data is kept in mDetailData and is later read by sharing, the favourite toggle
 * and the need-publishing jump, so those paths expect the detail request to have succeeded first.
 * Replies to the detail, add-favourite and cancel-favourite requests all arrive in serviceResult
 * and are told apart by their message numbers.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseFragment;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.fragment.ExpertCommentFragment;
import com.velrenex.android.hui.technology.fragment.ExpertDetailLinkFragment;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.receive.ExpertDetailResult;
import com.velrenex.android.hui.technology.publish.DemandOneToOneActivity;
import com.velrenex.android.hui.technology.ui.SelectPublishNeedTypeDialog;
import com.velrenex.android.other.adapter.HomePageAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlFragmentActivity;
import com.velrenex.android.ui.AspectRatioImageView;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.ui.SimpleViewPagerIndicator;
import com.velrenex.android.ui.VPagerBomStickyNavLayout;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ShareUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class ExpertDetailActivity extends TianTianBaseRequestUrlFragmentActivity implements VPagerBomStickyNavLayout.NavLayoutListener, SelectParamListener {

    @ViewById(R.id.expert_image)
    private AspectRatioImageView mExpertImage;
    @ViewById(R.id.name)
    private TextView mExpertNameTv;
    @ViewById(R.id.expert_experience)
    private TextView mExpertExperienceTv;
    @ViewById(R.id.expert_skill)
    private TextView mExpertSkillTv;
    @ViewById(R.id.expert_industry)
    private TextView mExpertIndustryTv;
    @ViewById(R.id.from)
    private TextView mExpertFromTv;
    @ViewById(R.id.good_time)
    private TextView mContactTimeTv;
    @ViewById(R.id.plan_write)
    private TextView mPlanWriteTv;

    // 请求专家详情消息号
    private static final int EXPERT_DETAIL_MSG_WHAT = 1;
    // 收藏技术或专家消息号
    private static final int TECHNOLOGY_ADD_FAVORITES_MSGWHAT = 2;
    // 取消收藏技术或专家消息号
    private static final int TECHNOLOGY_CANCEL_FAVORITES_MSGWHAT = 3;
    /**
     * Tab titles in page order: index 0 pairs with ExpertDetailLinkFragment and index 1 with
     * ExpertCommentFragment, so both lists must change together.
     */
    private static String[] mIndicatorTitles = {"专家介绍", "服务记录"};

    /**
     * Stays null until a successful detail response is shown; it is set from result.data in
     * showExpertDetailData.
     */
    private ExpertDetailResult.ExpertDetailData mDetailData;
    private Intent intent;
    private String mExpertId;
    private SelectPublishNeedTypeDialog mSelectNeedTypeDialog;

    @ViewById(R.id.vpbsn)
    private VPagerBomStickyNavLayout mVpbsn;
    @ViewById(R.id.view_pager)
    private ViewPager mViewPager;
    @ViewById(R.id.bottom_ll)
    private View mBottomLl;
    @ViewById(R.id.indicator)
    private SimpleViewPagerIndicator mIndicator;
    private ArrayList<BaseFragment> fragments;
    private HomePageAdapter mFragmentAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_expert_detail);
    }

    @Override
    public void initTitle() {
        intent = getIntent();
        // Read as a String extra; it becomes the id parameter of the detail request and of both
        // favourite requests.
        mExpertId = intent.getStringExtra("TIANTIAN_BEAN_KEY");
    }

    @Override
    public void initView() {
        mIndicator.setTitles(mIndicatorTitles, mViewPager);
        mVpbsn.setOnNavLayoutListener(this);
    }

    /**
     * The first call creates the adapter and keeps one offscreen page on each side; later calls
     * only notify the existing adapter.
     */
    private void initPages() {
        initFragments();
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(mFragmentAdapter);
            mViewPager.setOffscreenPageLimit(1);
        } else {
            mFragmentAdapter.notifyDataSetChanged();
        }
    }

    private void initFragments() {
        fragments = new ArrayList<BaseFragment>();
        // Dereferences mDetailData.info, so this must run after showExpertDetailData has stored
        // the response.
        fragments.add(new ExpertDetailLinkFragment(mDetailData.info.expert_introduce));
        fragments.add(new ExpertCommentFragment(mDetailData.info.profile_id));
    }

    @Override
    @ShowLoadingView
    public void initData() {
        requestExpertDetailData();
        // The need-type dialog is attached to mPlanWriteTv in expert-detail mode, and its choice
        // comes back through select.
        mSelectNeedTypeDialog = new SelectPublishNeedTypeDialog(mPlanWriteTv, this);
        mSelectNeedTypeDialog.setExpertDetailSelect();
        mSelectNeedTypeDialog.setOnSelectParamListener(this);
    }

    private void requestExpertDetailData() {
        // Posts the expert id and the current user's id; the reply comes back to serviceResult
        // under EXPERT_DETAIL_MSG_WHAT.
        param.put("id", mExpertId);
        param.put("member_id", getUserId_2());
        sendPostHttpRequest("/index.php?m=Api&c=Expert&a=getExpertInfo", ExpertDetailResult.class, EXPERT_DETAIL_MSG_WHAT);
    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case EXPERT_DETAIL_MSG_WHAT:
                ExpertDetailResult result = (ExpertDetailResult) msg.obj;
                // Nothing is shown when the detail request fails, so mDetailData stays null and
                // the pager is never built.
                if (isNetRequestOK(result)) {
                    showExpertDetailData(result);
                }
                break;
            case TECHNOLOGY_ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // The star was flipped before the request was sent, so a failed add sets it back
                // to not collected; the cancel case below does the reverse.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case TECHNOLOGY_CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            // Both share cases take the title, content and URL from mDetailData.share; 1001 shares
            // the response's share_image, while 1002 uses the launcher icon instead.
            case 1001:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
        }
    }

    private void showExpertDetailData(ExpertDetailResult result) {
        ExpertDetailResult.ExpertDetailInfo mDetailInfo = result.data.info;
        mDetailData = result.data;//分享要用到
        ImageUtil.getInstance(this).display(mExpertImage, mDetailInfo.profile_avatar);
        mExpertNameTv.setText(mDetailInfo.profile_name);
        mExpertExperienceTv.setText("从业经验：" + mDetailInfo.expert_experience);
        mExpertSkillTv.setText("专业技术：" + mDetailInfo.expert_skill);
        mExpertIndustryTv.setText("擅长行业：" + mDetailInfo.expert_industry);
        // outside_symbol is appended directly after profile_area, with no separator.
        mExpertFromTv.setText("所在地区：" + mDetailInfo.profile_area + mDetailInfo.outside_symbol);
        mContactTimeTv.setText("最佳联系时间：" + mDetailInfo.contact_date);
        titleBar.showCollectView();
        // An is_favorite of 1 shows the star as collected; any other value shows it as
        // uncollected.
        titleBar.getCollectView().setCollected(mDetailInfo.is_favorite == 1);
        titleBar.setRightResouce(R.drawable.share_icon);
        if (mDetailInfo.wetherMe(getUserId_2())) {//如果是我不显示底部按钮
            GeneralUtil.setViewGone(mBottomLl);
        }
        // The pages are built last because the fragments read mDetailData, which is assigned
        // above.
        initPages();
    }

    @OnClick(R.id.comtop_return_ll)
    private void topBackBtClick() {
        AppManagerUtil.instance().finishActivity(this);
    }

    @OnClick(R.id.consulting_services_bt)
    private void consultingServicesBtClick() {//咨询服务
        // Passes need type 1; the field service button below passes 4, and both go through the
        // same checks in jumpPublishNeedActivty.
        jumpPublishNeedActivty(1);
    }

    @OnClick(R.id.field_service_bt)
    private void fieldServiceBtClick() {//现场服务
        jumpPublishNeedActivty(4);
    }

    @Override
    public void isTopHidden(boolean isTopHidden, float topPercentage) {

    }

    /**
     * selectValue from the need-type dialog must be a decimal integer string; otherwise
     * Integer.parseInt throws NumberFormatException.
     */
    @Override
    public void select(Object invokingObj, String selectStr, String selectValue) {
        //跳转到发布需求页面
        jumpPublishNeedActivty(Integer.parseInt(selectValue));
    }

    private void jumpPublishNeedActivty(int needType) {
        // Does nothing until the detail has loaded and the user is logged in; the extras give
        // DemandOneToOneActivity the need type and the expert's profile_id.
        if (mDetailData != null && checkUserLogin()) {//查看是否登录
            Intent intent = new Intent(this, DemandOneToOneActivity.class);
            intent.putExtra("TIANTIAN_BEAN_KEY", needType);
            intent.putExtra("EXPERT_ID_KEY", mDetailData.info.profile_id);
            enterNextActivity(intent);
        }
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {//分享
        // Reads mDetailData.share, so the detail must have loaded first; the activity's handler is
        // passed along with the image URL.
        FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
    }

    //重写onActivityResult()  执行qq，微信，或新浪分享信息的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the base implementation first, then passes the same request code, result code and
        // data to the share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // The toggle is optimistic: the star flips first and its new state picks the request. For
        // example, an uncollected star becomes collected and sends addTechFavorite, and a failed
        // reply flips it back in serviceResult.
        if (checkUserLogin()) {//查看是否登录
            param.put("id", mExpertId);
            // type comes from the loaded detail's payment_type, so this also needs mDetailData to
            // be set.
            param.put("type", mDetailData.info.payment_type);
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addTechFavorite", BaseResult.class, TECHNOLOGY_ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelTechFavorite", BaseResult.class, TECHNOLOGY_CANCEL_FAVORITES_MSGWHAT);
            }
        }
    }
}
