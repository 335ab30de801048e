/*
 * Shows one technology topic and its replies in a paged XListView. initData reads the topic id
 * from the intent and posts the first page request, and serviceResult routes each response by
 * msg.what. A first-page response fills a header view, built in initView, with the topic details,
 * and each page's replies are added to mReplyDatas behind one ThemeCommentAdapter. The header's
 * delete icon opens a confirm dialog that posts a delete request; on success the screen closes and
 * the id is stored in TechnicalUtil. TechnicalUtil.isNeedRefreshData decides whether coming back
 * to this screen reloads page 1.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.technology.adapter.ThemeCommentAdapter;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeDetailResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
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
 * 技术评论详情
 * 
 */
public class TechnologyThemeDetailActivity extends TianTianBaseRequestUrlActivity implements XListView.IXListViewListener
{

	private TextView mTopicTitleTv;// 主题
	private TextView mIndustryOneTv;// 一级行业
	private TextView mIndustryTwoTv;// 二级行业
	private TextView mBrowseNumberTv;// 浏览数
	private TextView mCommentsNumberTv;// 转发数
	private CircleImageView mOriginalPosterImage;// 发布者的头像
	private TextView mPublishUserNameTv;// 发布者名字
	private TextView mPublishTimeTv;// 发布时间
	private TextView mAllReplyNumberTv;// 回复总量
	private TextView mPublishContentTv;// 发布内容
	private ImplantGridView mPublishImageListView;// 列表
	private ImageView mDeleteThemeIv;// 删除主题
	private View mDetailHeadView;// 头部博文内容列表
	@ViewById(R.id.id_list_xlv)
	private XListView mXlv;
	/**
	 * Data from the latest successful response; the reply and share handlers read it, and
	 * replyTheme checks it for null first.
	 */
	private TechonogyThemeDetailResult.TechonogyThemeDetail mDetailData;
	/**
	 * Replies gathered across pages; created in initData, cleared on page 1 and shown by the
	 * adapter.
	 */
	private ArrayList<TechonogyThemeDetailResult.ReplyData> mReplyDatas;

	private ThemeCommentAdapter mThemCommentAdapter;
	/**
	 * Current page, counted from 1; onLoadMore raises it before the request, and a failed response
	 * lowers it again when it is above 1.
	 */
	private int mPage = 1;
	private int mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	private String mDetailId;
	@Override
	public void serviceResult(Message msg)
	{
		switch (msg.what)
		{
			case REQUEST_LIST_DATA_MSGWHAT:
				TechonogyThemeDetailResult detailResult = (TechonogyThemeDetailResult) msg.obj;
				if (isNetRequestOK(detailResult))
				{
					showDetailData(detailResult);
					mXlv.onLoad(detailResult.data.info.replyList);
				}
				else if (mPage > 1)
				{
					// Undoes the increment from onLoadMore, so the next load asks for the same
					// page again. For example, a failed page 3 sets mPage back to 2, and the next
					// onLoadMore requests page 3 again.
					mPage--;
				}
				// Ends the list's loading state whether the request succeeded or failed.
				mXlv.onLoad();
				break;
			case DELETE_THEME_MSGWHAT:
				BaseResult deleteResult = (BaseResult) msg.obj;
				if(isNetRequestOK(deleteResult)){
					// On success the activity is finished and the deleted id is stored in
					// TechnicalUtil.deleteThemeId; the server message is shown in both cases.
					AppManagerUtil.instance().finishActivity(this);
					TechnicalUtil.deleteThemeId = mDetailId;
				}
				showToast(deleteResult.errmsg);
				break;
			// Result codes from the share image check started in shareIconClick; 1002 falls back
			// to the launcher icon as the share image.
			case 1001:// 分享图片可用
				ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
				LogUtils.i("图片存在");
				break;
			case 1002:// 分享图片不可用，改用应用图标
				ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
				LogUtils.i("图片不存在");
				break;
		}
		
		
	}

	private void showDetailData(TechonogyThemeDetailResult detailResult)
	{
		mDetailData = detailResult.data;
		// Header fields are written only for page 1; later pages only add replies.
		if(mPage == 1){
			showTopData(detailResult);
		}
		showListCommentData(detailResult);
	}

	private void showListCommentData(TechonogyThemeDetailResult detailResult)
	{

		if (mPage == 1)
		{
			// Page 1, whether the first load or a pull refresh, drops earlier replies so a refresh
			// does not show them twice.
			mReplyDatas.clear();
		}
		mReplyDatas = GeneralUtil.addTempListData(mReplyDatas, detailResult.data.info.replyList);
		if (mThemCommentAdapter == null)
		{
			// The adapter and the header are attached once, on the first successful response;
			// later pages only notify the adapter.
			mThemCommentAdapter = new ThemeCommentAdapter(this,mReplyDatas);
			mXlv.setAdapter(mThemCommentAdapter);
			mXlv.addHeaderView(mDetailHeadView);
		}
		else
		{
			mThemCommentAdapter.notifyDataSetChanged();
		}
	}

	private void showTopData(TechonogyThemeDetailResult detailResult)
	{
		TechonogyThemeDetailResult.TechonogyThemeInfo info = detailResult.data.info;
		mTopicTitleTv.setText(info.topic_title);
		String insutryStr = info.topic_industry_text_1 + "-" + info.topic_industry_text_2;
		// The two industry levels are joined as "level1-level2" and passed to
		// InterceptionCharacters with a limit of 6.
		mIndustryOneTv.setText(GeneralUtil.InterceptionCharacters(insutryStr, 6));
		mIndustryTwoTv.setText(info.topic_skill_text);
		mBrowseNumberTv.setText(info.topic_views);
		mCommentsNumberTv.setText(info.topic_retweets);
		mPublishUserNameTv.setText(info.publish_name);
		mPublishTimeTv.setText("发布时间：" + info.publish_date);
		mAllReplyNumberTv.setText(info.topic_retweets);
		mPublishContentTv.setText(info.publish_content);
		ImageUtil.getInstance(this).display(mOriginalPosterImage, info.member_avatar);
		mPublishImageListView.setAdapter(new CommonAdapter<SingleImageEntity>(this, info.topic_image, R.layout.item_implant_small)
		{
			@Override
			public void convert(ViewHolder holder, SingleImageEntity item, int position)
			{
				holder.setImageByUrl(R.id.image_view, item.url);
			}
		});
		
		// The delete icon is shown only when publish_id equals getUserId_2(); publish_id must be
		// non-null for this call.
		if(info.publish_id.equals(getUserId_2())){
			mDeleteThemeIv.setVisibility(View.VISIBLE);
		}
		
		// The share icon appears in the title bar only after detail data has loaded.
		titleBar.setRightResouce(R.drawable.share_icon);
	}
	/**
	 * msg.what tags that route responses in serviceResult.
	 */
	private final int REQUEST_LIST_DATA_MSGWHAT = 1;
	private final int DELETE_THEME_MSGWHAT = 2;

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_technology_theme_detail;
	}

	@Override
	public void initTitle()
	{
		titleBar.setTitle("交流详情");
	}

	@Override
	public void initView()
	{
		// The header is inflated here and its views are bound in topViewById, but it is added to
		// the list only when page 1 arrives.
		mDetailHeadView = GeneralUtil.getView(this, R.layout.technology_theme_detail_headview, null);
		topViewById();
		mXlv.setXListViewListener(this);
	}

	private void topViewById()
	{

		mTopicTitleTv = (TextView) mDetailHeadView.findViewById(R.id.topic_title);// 主题
		mIndustryOneTv = (TextView) mDetailHeadView.findViewById(R.id.industry_one);// 一级行业
		mIndustryTwoTv = (TextView) mDetailHeadView.findViewById(R.id.industry_two);// 二级行业
		mBrowseNumberTv = (TextView) mDetailHeadView.findViewById(R.id.browse_number);// 浏览数
		mCommentsNumberTv = (TextView) mDetailHeadView.findViewById(R.id.comments_number);// 转发数
		mOriginalPosterImage = (CircleImageView) mDetailHeadView.findViewById(R.id.original_poster_image);// 发布者的头像
		mPublishUserNameTv = (TextView) mDetailHeadView.findViewById(R.id.publish_user_name);// 发布者名字
		mPublishTimeTv = (TextView) mDetailHeadView.findViewById(R.id.publish_time);// 发布时间
		mAllReplyNumberTv = (TextView) mDetailHeadView.findViewById(R.id.all_reply_number);// 回复总量
		mPublishContentTv = (TextView) mDetailHeadView.findViewById(R.id.publish_content);// 发布内容
		mPublishImageListView = (ImplantGridView) mDetailHeadView.findViewById(R.id.detail_image_list);// 内容列表
		mDeleteThemeIv = (ImageView) mDetailHeadView.findViewById(R.id.delete_theme);// 删除主题
		// The activity handles this click itself; onClick opens the delete dialog without checking
		// which view was clicked.
		mDeleteThemeIv.setOnClickListener(this);
	}

	@Override
	@ShowLoadingView
	public void initData()
	{
		mDetailId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		mReplyDatas = new ArrayList<TechonogyThemeDetailResult.ReplyData>();
		// firstview is put once, before the first request only.
		param.put("firstview", 1);
		requestListData();
	}

	private void requestListData()
	{
		// id, page and pagesize are rewritten on every call, so refresh and load-more send the
		// current mPage through the same param map.
		param.put("id", mDetailId);
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=topicBase", TechonogyThemeDetailResult.class, REQUEST_LIST_DATA_MSGWHAT);
	}

	@Override
	public void onRefresh()
	{
		// Refresh always starts again from page 1, which clears the reply list and rewrites the
		// header on success.
		mPage = 1;
		requestListData();

	}

	@Override
	public void onLoadMore()
	{
		// The page is raised before the request; a failed load moves it back in serviceResult.
		mPage++;
		requestListData();
	}

	private InquireDialog mTipDialog;

	@Override
	public void onClick(View v)
	{
		// The dialog is built once and reused; its confirm handler posts the delete request with
		// type "1" and this topic's id.
		if (mTipDialog == null)
		{
			mTipDialog = new InquireDialog(this, "您确认要删除主题吗？", "确定", "取消");
			mTipDialog.setOnDialogListener(new OnDialogListener()
			{
				@Override
				public void sureClick(Object obj)
				{
					mTipDialog.cancelDialog();
					DialogUtil.showProgressDialog(TechnologyThemeDetailActivity.this, "正在删除中");
					param.put("type", "1");
					param.put("id", mDetailId);
					// The response comes back under DELETE_THEME_MSGWHAT, where success finishes
					// the screen.
					sendPostHttpRequest("/index.php?m=Api&c=Topic&a=deleteTopicReply", BaseResult.class, DELETE_THEME_MSGWHAT);
				}
			});
		}
		mTipDialog.showDialog();

	}

	@OnClick(R.id.reply_tv)
	private void replyTheme()
	{
		if(checkUserLogin() && mDetailData != null){
			Bundle bundle = new Bundle();
			bundle.putSerializable("TIANTIAN_BEAN_KEY", mDetailData.info);
			enterNextActivity(ReplyTechnologyThemeActivity.class, bundle);
			// The flag is cleared before the reply screen opens; onRestart reloads page 1 only if
			// something sets it to true meanwhile.
			TechnicalUtil.isNeedRefreshData = false;
		}
	}
	
	@OnClick(R.id.shopping_icon)
	private void shareIconClick(){
		// Starts the image check, whose answer comes back to serviceResult as message 1001 or 1002
		// through handler.
		FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (TechnicalUtil.isNeedRefreshData)
		{
			onRefresh();
		}
		// The flag is reset after every restart, so one change causes only one reload.
		TechnicalUtil.isNeedRefreshData = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so that share flows opened from the share dialog
		// can complete.
		UMShareAPI.get(TechnologyThemeDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}
}
