/*
 * Shows one costing forum topic: a header with the topic and its images, above a paged list of
 * replies. The user can reply, open a reply's thread, share the topic or delete it. initView
 * inflates the header and binds its widgets, then initData reads the topic id and requests the
 * first page. Each page request posts topic_id, page and pagesize and returns in serviceResult:
 * page 1 fills the header and replaces the list, and later pages append. mPage is shared by
 * refresh, load-more and the result handler. The reply screen raises
 * TechnicalUtil.isNeedRefreshData, which triggers a reload in onRestart; a successful delete
 * records the topic id in TechnicalUtil.deleteThemeId.
 */
package com.velrenex.android.hui.costing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.costing.adapter.ThemeReplyAdapter;
import com.velrenex.android.hui.costing.mode.result.ThemeDetailResult;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.ImplantXListView;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.ui.CircleImageView;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * Serves as the XListView listener for refresh and load-more. Its onClick override is registered
 * on the header's delete icon.
 */
public class ThemeDetailActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener {

    @ViewById(R.id.id_list_xlv)
    private ImplantXListView mXlv;
    /**
     * Page 1 means the header is refilled and the reply list replaced.
     */
    private int mPage = 1; //请求页数
    /**
     * onRestart can enlarge this so that one page holds every reply already loaded.
     */
    private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;//每页请求数
    private String mDetailId;
    /**
     * Created empty in initData, cleared on page 1 and appended to on later pages.
     */
    private ArrayList<ThemeDetailResult.ThemeReply> mReplyDatas;//回复数据集合
    /**
     * Created on the first successful load; later loads only notify it.
     */
    private ThemeReplyAdapter mThemCommentAdapter;
    /**
     * Built on the first delete tap and reused after that.
     */
    private InquireDialog mTipDialog;//删除弹窗
    private final int REQUEST_LIST_DATA_MSGWHAT = 1;
    private final int DELETE_THEME_MSGWHAT = 2;

    //*****************帖子的头部数据主题*************************//
    private View mDetailHeadView;
    private TextView mTopicTitleTv;//主题标题
    private TextView mIndustryOneTv;//一级行业分类
    private TextView mIndustryTwoTv;//二级行业分类
    private TextView mBrowseNumberTv;//浏览数
    private TextView mCommentsNumberTv;//评论数
    private CircleImageView mOriginalPosterImage;//发帖人头像
    private TextView mPublishUserNameTv;//发帖人名字
    private TextView mPublishTimeTv;//发帖时间
    private TextView mAllReplyNumberTv;//所有回复数
    private TextView mPublishContentTv;//发帖内容
    private ImplantGridView mPublishImageListView;//发帖上传图片集合
    private ImageView mDeleteThemeIv;//帖子删除图标
    /**
     * Last successful detail result, null until the first load succeeds; replyTheme and the share
     * cases read it.
     */
    private ThemeDetailResult mDetailResult;
    //******************************************************//
    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case REQUEST_LIST_DATA_MSGWHAT:
                ThemeDetailResult detailResult = (ThemeDetailResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    mDetailResult = detailResult;
                    showDetailData(mDetailResult);//显示帖子详情数据
                    mXlv.onLoad(mDetailResult.data.reply);
                } else if (mPage > 1) {
                    mPage--;
                }
                // Runs on every list result, whether it succeeded or failed.
                mXlv.onLoad();
                break;
            case DELETE_THEME_MSGWHAT:
                BaseResult deleteResult = (BaseResult) msg.obj;
                if (isNetRequestOK(deleteResult)) {//删除成功，退出帖子详情
                    // On success the screen is closed and the deleted topic's id is published
                    // through TechnicalUtil.
                    AppManagerUtil.instance().finishActivity(this);
                    TechnicalUtil.deleteThemeId = mDetailId;//要删除的帖子ID
                }
                showToast(deleteResult.errmsg);
                break;
            // 1001 and 1002 are posted to the handler by FangFuUtil.checkImageUrlValid, called in
            // shareIconClick. 1001 shares the remote image and 1002 uses the launcher icon.
            case 1001://分享图片有效
                ShareUtil.showShareDialog(this, mDetailResult.data.share.share_title,
                        mDetailResult.data.share.share_content, mDetailResult.data.share.share_url,
                        mDetailResult.data.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002://分享图片无效，使用应用图标
                ShareUtil.showShareDialog(this, mDetailResult.data.share.share_title,
                        mDetailResult.data.share.share_content, mDetailResult.data.share.share_url,
                        R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
        }
    }

    /**
     * 显示详情页数据
     *
     * @param detailResult
     */
    private void showDetailData(ThemeDetailResult detailResult) {
        // The header is only filled for page 1, so load-more never rewrites it.
        if (mPage == 1) {
            showTopData(detailResult);
        }
        showListCommentData(detailResult);
    }

    /**
     * 评论列表数据显示
     *
     * @param detailResult
     */
    private void showListCommentData(ThemeDetailResult detailResult) {
        if (mPage == 1) {
            // Clearing on page 1 makes a refresh replace the list instead of appending duplicates.
            mReplyDatas.clear();
        }
        // Appends this page's replies through GeneralUtil.addTempListData and keeps the list it
        // returns.
        mReplyDatas = GeneralUtil.addTempListData(mReplyDatas, detailResult.data.reply);
        // The first successful load sets the adapter and adds the header view once; after that
        // only notifyDataSetChanged runs.
        if (mThemCommentAdapter == null) {
            mThemCommentAdapter = new ThemeReplyAdapter(this, mReplyDatas);
            mXlv.setAdapter(mThemCommentAdapter);
            mXlv.addHeaderView(mDetailHeadView);
        } else {
            mThemCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 赋值头部信息
     *
     * @param detailResult
     */
    private void showTopData(ThemeDetailResult detailResult) {
        ThemeDetailResult.ThemeDetail info = detailResult.data;
        mTopicTitleTv.setText(info.topic_title);//主题标题
        String insutryStr = info.industry_text;
        // The first-level industry text goes through GeneralUtil.InterceptionCharacters with a
        // limit of 6.
        mIndustryOneTv.setText(GeneralUtil.InterceptionCharacters(insutryStr, 6));//一级行业分类
        mIndustryTwoTv.setText(info.skill_text);//二级行业类型
        mBrowseNumberTv.setText(info.topic_view_numbers);//浏览数
        mCommentsNumberTv.setText(info.topic_reply_numbers);//评论数
        mPublishUserNameTv.setText(info.publish_member_name);//发帖人名字
        mPublishTimeTv.setText("发布时间：" + info.topic_add_date);//发帖时间
        mAllReplyNumberTv.setText(info.topic_reply_numbers);//所有回复数
        mPublishContentTv.setText(info.topic_content);//主要内容
        ImageUtil.getInstance(ThemeDetailActivity.this).display(mOriginalPosterImage,info.member_avatar);

        // A new grid adapter is set on each page-1 load, with one item_implant_small cell per
        // topic image URL.
        mPublishImageListView.setAdapter(new CommonAdapter<SingleImageEntity>(ThemeDetailActivity.this, info.topic_images, R.layout.item_implant_small) {
            @Override
            public void convert(ViewHolder holder, SingleImageEntity item, int position) {
                holder.setImageByUrl(R.id.image_view, item.url);
            }
        });
        // The delete icon is shown only when can_it_delete is 1; nothing here hides it again.
        if (info.can_it_delete == 1) {
            mDeleteThemeIv.setVisibility(View.VISIBLE);
        }
        // The share icon appears only after a detail has loaded.
        titleBar.setRightResouce(R.drawable.share_icon);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_technology_theme_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("交流详情");
    }

    @Override
    public void initView() {
        // Inflated with no parent. topViewById must run after this because it looks up widgets
        // inside this view.
        mDetailHeadView = GeneralUtil.getView(this, R.layout.technology_theme_detail_headview, null);
        topViewById();
        mXlv.setXListViewListener(this);
    }

    /**
     * 根据ID获取头部控件
     */
    private void topViewById() {
        mTopicTitleTv = (TextView) mDetailHeadView.findViewById(R.id.topic_title);
        mIndustryOneTv = (TextView) mDetailHeadView.findViewById(R.id.industry_one);
        mIndustryTwoTv = (TextView) mDetailHeadView.findViewById(R.id.industry_two);
        mBrowseNumberTv = (TextView) mDetailHeadView.findViewById(R.id.browse_number);
        mCommentsNumberTv = (TextView) mDetailHeadView.findViewById(R.id.comments_number);
        mOriginalPosterImage = (CircleImageView) mDetailHeadView.findViewById(R.id.original_poster_image);
        mPublishUserNameTv = (TextView) mDetailHeadView.findViewById(R.id.publish_user_name);
        mPublishTimeTv = (TextView) mDetailHeadView.findViewById(R.id.publish_time);
        mAllReplyNumberTv = (TextView) mDetailHeadView.findViewById(R.id.all_reply_number);
        mPublishContentTv = (TextView) mDetailHeadView.findViewById(R.id.publish_content);
        mPublishImageListView = (ImplantGridView) mDetailHeadView.findViewById(R.id.detail_image_list);
        mDeleteThemeIv = (ImageView) mDetailHeadView.findViewById(R.id.delete_theme);
        // Routes taps on the delete icon to this activity's onClick.
        mDeleteThemeIv.setOnClickListener(this);
    }


    @Override
    @ShowLoadingView
    public void initData() {
        mDetailId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        mReplyDatas = new ArrayList<>();
        // The firstview flag is put into param once, before the first request.
        param.put("firstview", 1);
        requestListData();
    }

    private void requestListData() {
        // topic_id, page and pagesize are written again on every call, so refresh and load-more
        // only need to change mPage or mPageSize first.
        param.put("topic_id", mDetailId);
        param.put("page", mPage);
        param.put("pagesize", mPageSize);
        sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=forumInfo",
                ThemeDetailResult.class, REQUEST_LIST_DATA_MSGWHAT);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        requestListData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request and is rolled back in serviceResult if the
        // request fails.
        mPage++;
        requestListData();
    }

    @Override
    public void onClick(View v) {
        // The confirm callback closes the dialog, shows progress and posts the delete request for
        // this topic.
        if (mTipDialog == null) {
            mTipDialog = new InquireDialog(this, "您确认要删除主题吗？", "确认", "取消");
            mTipDialog.setOnDialogListener(new OnDialogListener() {
                @Override
                public void sureClick(Object obj) {
                    mTipDialog.cancelDialog();
                    DialogUtil.showProgressDialog(ThemeDetailActivity.this, "正在删除中");
                    param.put("topic_id", mDetailId);
                    sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=deleteTopic",
                            BaseResult.class, DELETE_THEME_MSGWHAT);
                }
            });
        }
        mTipDialog.showDialog();
    }


    @OnClick(R.id.area_tvBtn_reply)
    private void replyTheme() {
        // Replying needs the loaded detail; taps before the first successful load are ignored.
        if (mDetailResult == null) {
            return;
        }
        // Opens the reply screen only when checkUserLogin returns true.
        if (checkUserLogin()) {
            Bundle bundle = new Bundle();
            // Passes the loaded detail to ReplyThemeActivity; until a detail has loaded, the
            // handler returns above.
            bundle.putSerializable("TIANTIAN_BEAN_KEY", mDetailResult.data);
            enterNextActivity(ReplyThemeActivity.class, bundle);
        }
    }

    //分享按钮
    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // The image check reports back through the handler as message 1001 or 1002.
        FangFuUtil.checkImageUrlValid(ThemeDetailActivity.this, handler, mDetailResult.data.share.share_image);
    }

    /**
     * 详情回复
     *
     * @param item
     */
    @AdapterOnClick({R.id.reply_count, R.id.reply_content})
    private void commentReply(ThemeDetailResult.ThemeReply item) {
        // Opens ReplyCommentDetailActivity for the tapped reply, which is passed whole under the
        // shared bundle key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("TIANTIAN_BEAN_KEY", item);
        enterNextActivity(ReplyCommentDetailActivity.class, bundle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (TechnicalUtil.isNeedRefreshData) {
            // With 23 replies loaded, mPageSize becomes 24 and page 1 fetches them all plus the
            // new reply in a single request.
            mPageSize = mReplyDatas.size() + 1;
            onRefresh();
            // The enlarged page size is kept for later pages so load-more continues after the
            // loaded replies without overlapping them.
            TechnicalUtil.isNeedRefreshData = false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwards results to UMShareAPI so the share flow receives its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
