/*
 * Detail screen for one reply to a theme: it shows the reply passed in the intent with its images,
 * pages through its child replies, and lets the user add a child reply or delete the reply when
 * allowed. Every request goes through sendPostHttpRequest with a message code, and serviceResult
 * branches on that code. mPage and mPageSize drive the paging. After a new reply, reloadListData
 * fetches all loaded pages in one request, and the page size is set back once that result has been
 * shown.
 */
package com.velrenex.android.hui.costing;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.costing.adapter.ThemeReplyCommentAdapter;
import com.velrenex.android.hui.costing.mode.request.ReplyThemeData;
import com.velrenex.android.hui.costing.mode.result.ReplyCommentListResult;
import com.velrenex.android.hui.costing.mode.result.ThemeDetailResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 干将 玩命评论详情
 */
public class ReplyCommentDetailActivity extends TianTianBaseRequestUrlActivity{

	@ViewById(R.id.comment_ll)
	private View mCommentLl;

	@ViewById(R.id.comment_content)
	private TextView mCommentContentTv;

	@ViewById(R.id.comment_detail)
	private TextView mCommentDetailTv;

	@ViewById(R.id.comment_list)
	private ImplantListView mCommentLv;

	@ViewById(R.id.comment_user_name)
	private TextView mCommentUserName;

	@ViewById(R.id.comment_user_image)
	private ImageView mUserImageIv;

	@ViewById(R.id.detail_image_list)
	private ImplantGridView mImagePlv;

	@ViewById(R.id.comment_et)
	private EditText mCommentEt;

	@ViewById(R.id.delete_theme)
	private View mDeleteThemeIv;

	/**
	 * Taken from the TIANTIAN_BEAN_KEY extra; every request reads its reply_id, so the screen
	 * relies on this extra being present.
	 */
	private ThemeDetailResult.ThemeReply mThemeReply;
	
	/**
	 * Grows as pages arrive and is cleared before a full reload.
	 */
	private ArrayList<ThemeDetailResult.ThemeReply> mCommentList;
	
	private ThemeReplyCommentAdapter mCommentAdapter;

	private InquireDialog mTipDialog;
	
	/**
	 * Last page requested; load more increments it before asking.
	 */
	private int mPage=1;
	/**
	 * Normally the default count; it is enlarged only for the single reload request.
	 */
	private int mPageSize=MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
	
	@ViewById(R.id.load_more) 
	private TextView mLoadMoreTv;
	
	private final static int REPLY_COMMENT_MSGWHAT=1;
	private final static int REPLY_TECHNOLOGY_THEME_MSGWHAT=3;
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case REPLY_COMMENT_MSGWHAT:
				ReplyCommentListResult listResult=(ReplyCommentListResult) msg.obj;
				if(isNetRequestOK(listResult)){
					// The page size is reset after showListData, so the short-page check there
					// uses the enlarged size of a reload.
					showListData(listResult.data.reply);
				}
				mPageSize=MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
				break;
			case DELETE_REPLAY_MSGWHAT:
			BaseResult deleteResult=(BaseResult) msg.obj;
			if(isNetRequestOK(deleteResult)){
				// A delete flags the theme data for refresh and closes this screen.
				TechnicalUtil.isNeedRefreshData=true;
				AppManagerUtil.instance().finishActivity(this);
			}
			break;
			case REPLY_TECHNOLOGY_THEME_MSGWHAT:
			BaseResult commentResult=(BaseResult) msg.obj;
			if(isNetRequestOK(commentResult)){
				// After a reply is accepted, the keyboard is hidden, the input cleared and the
				// list reloaded so the new reply appears.
				GeneralUtil.hideSoftInputFromWindow(this);
				mCommentEt.setText("");
				reloadListData();
			}
			break;
		}
	}

	private void reloadListData(){
		//获取前面查询到的数据条数,一次重新查询出来  
		int loadedPages=mPage;
		// Example with a default count of 10 and three pages loaded: one request asks for page 1
		// with pagesize 30, then mPage goes back to 3 so the next load more asks for page 4.
		mPageSize=loadedPages*MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
		//当前页置为1  
		mPage=1;
		mCommentList.clear();
		requestCommentList();
		//恢复已加载的页数，分页大小在结果返回后重置为默认值  
		mPage=loadedPages;
		InnerConstraintUtil.getInstance();
	}
	
	private void showListData(ArrayList<ThemeDetailResult.ThemeReply> list) {
		// A page shorter than the size asked for means there are no more rows, so load more is
		// hidden; nothing in this screen shows it again.
		if(list.size()<mPageSize){
			mLoadMoreTv.setVisibility(View.GONE);
		}
		this.mCommentList=GeneralUtil.addTempListData(mCommentList, list);
		// The adapter is created on the first result and only notified after that.
		if(mCommentAdapter==null){
			mCommentAdapter=new ThemeReplyCommentAdapter(this, mCommentList);
			mCommentLv.setAdapter(mCommentAdapter);
		}else{
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_costing_reply_comment_detail;
	}

	@Override
	public void initTitle() {

	}

	@Override
	public void initView() {
		mThemeReply=(ThemeDetailResult.ThemeReply) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		if(mThemeReply!=null){
			// The title bar shows the reply's floor, which is why initTitle sets nothing.
			titleBar.setTitle(mThemeReply.floor);
			mCommentUserName.setText(mThemeReply.reply_member_name);
			mCommentDetailTv.setText(mThemeReply.floor+" "+mThemeReply.reply_add_date);
			mCommentContentTv.setText(mThemeReply.reply_content);
			ImageUtil.getInstance(this).display(mUserImageIv, mThemeReply.member_avatar);
			// The delete control shows only when the server marks the reply deletable with 1.
			if(mThemeReply.can_it_delete==1){
				GeneralUtil.setViewVisible(mDeleteThemeIv);
			}else{
				GeneralUtil.setViewGone(mDeleteThemeIv);
			}
			//玩命图片列表显示  
			mImagePlv.setAdapter(new CommonAdapter<SingleImageEntity>(this,mThemeReply.reply_images,R.layout.item_implant_small) {
				@Override
				public void convert(ViewHolder holder, SingleImageEntity item,int position) {
					holder.setImageByUrl(R.id.image_view, item.url);
				}
			});
		}
	}

	@Override
	public void initData() {
		mCommentList=new ArrayList<ThemeDetailResult.ThemeReply>();
		// mCommentList must exist before the first result arrives, because showListData works on
		// it.
		requestCommentList();
	}

	private void requestCommentList() {
		// Each call sends the current mPage and mPageSize in the param map that the other requests
		// also use.
		param.put("reply_id", mThemeReply.reply_id);
		param.put("page", mPage);
		param.put("pagesize", mPageSize);
		sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=loadMoreChildReply", ReplyCommentListResult.class, REPLY_COMMENT_MSGWHAT);
	}

	@OnClick(R.id.load_more)
	private void loadMoreComment(){
		mPage++;
		requestCommentList();
	}
	
	@OnClick(R.id.comment_iv)
	private void replyCommentIvClick(){
		GeneralUtil.showSoftInputFromWindow(mCommentEt);
	}
	
	@OnClick(R.id.delete_theme)
	private void deleteReply(){
		// The confirmation dialog is built once and reused; confirming sends the delete with the
		// reply's id under DELETE_REPLAY_MSGWHAT.
		if(mTipDialog==null){
			mTipDialog=new InquireDialog(this, "您确认要删除该评论吗？", "确定", "取消");
			mTipDialog.setOnDialogListener(new OnDialogListener() {

				@Override
				public void sureClick(Object obj) {
					mTipDialog.cancelDialog();

					param.put("reply_id", mThemeReply.reply_id);
					sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=deleteReply",BaseResult.class,DELETE_REPLAY_MSGWHAT );
				}
			});
		}
		mTipDialog.showDialog();
	}
	
	protected final static int DELETE_REPLAY_MSGWHAT=2;
	
	@OnClick(R.id.reply_comment_ll)
	private void replyCommentBtClick(){

		// An empty reply shows the given prompt and sends nothing.
		if(checkEditTextIsEmpty(mCommentEt,"请输入回复内容")){
			return ;
		}

		// The parent reply's id goes as reply_id, and the content goes as JSON in data.
		param.put("reply_id", mThemeReply.reply_id);

		ReplyThemeData request=new ReplyThemeData();

		request.reply_content=getTextByEditText(mCommentEt);

		DialogUtil.showProgressDialog(this,"玩命提交中...");
		param.put("data", JSONHelpUtil.toJSON(request));

		sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=publishReply", BaseResult.class, REPLY_TECHNOLOGY_THEME_MSGWHAT);				

	}

}
