/*
 * Shows an expert's comments as a paged list that only grows by loading more, since
 * pull-to-refresh is switched off in initView. initData resets to page 1 and asks the server. Each
 * answer comes back through serviceResult, which merges the page into mComments, builds the
 * adapter on first data and ends the list's loading state. mPage is shared by the request and the
 * result handler, so it must still hold the requested page when the answer arrives.
 */
package com.velrenex.android.hui.technology.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrenex.android.R;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.technology.adapter.CommentAdapter;
import com.velrenex.android.hui.technology.mode.receive.CommentResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlFragment;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

/** 专家评价 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class ExpertCommentFragment extends TianTianBaseRequestUrlFragment  implements XListView.IXListViewListener {

	private String mExpertId;
	/** 服务的评论数据集合 */
	private ArrayList<CommentResult.Comment> mComments;
	/** 评论list对应的requestCode */
	private static final int REQUEST_DETAIL_COMMENT_LIST_MSGWHAT = 1;
	@ViewById(R.id.null_image)
	private View mNullImage;
	@ViewById(R.id.comment_rl)
	private XListDataIsNullView mCommentXldinv;
	/** 评论的适配器 */
	private CommentAdapter mCommentAdapter;
	@ViewById(R.id.comment_top)
	private View mCommentTop;
	
	/** 页码 */
	private int mPage;
	/** 每页数据的条数 */
	private int mPageSize;

	// The expert id is only stored here; it is sent as the id parameter of every list request.
	public ExpertCommentFragment(String expertId) {
		mExpertId = expertId;
	}

	@Override
	protected View setRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_commnet_list, null);
	}

	@Override
	public void initData() {
		mComments = new ArrayList<CommentResult.Comment>();
		mPage = 1;
		mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
		requestCommentdata(mPage);
	}

	/**
	 * 请求评论的数据
	 * @param currentPage
	 */
    private void requestCommentdata(int currentPage) {
    	// param is the base class's shared map; the page number goes as a string and the page size
    	// as the configured default count.
    	param.put("id", mExpertId);
    	param.put("page", currentPage+"");
    	param.put("pagesize", mPageSize);
    	sendPostHttpRequest("/index.php?m=Api&c=Expert&a=getServiceList", CommentResult.class, REQUEST_DETAIL_COMMENT_LIST_MSGWHAT);
	}
    
	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
		case REQUEST_DETAIL_COMMENT_LIST_MSGWHAT:
			CommentResult commentListResult = (CommentResult) msg.obj;
			if(isNetRequestOK(commentListResult)){
				// Only a first page clears old rows; an empty first page hides the list and shows
				// the empty image instead.
				if (mPage == 1) {
					mComments.clear();
					if (commentListResult.data.list.size() <= 0) {
						GeneralUtil.setViewGone(mCommentXldinv);
						GeneralUtil.setViewVisible(mNullImage);
					}
				}
				showCommentListData(commentListResult);
				mCommentXldinv.onLoad(commentListResult.data.list, mPage);	
			}else if (mPage > 1) {
				mPage--;
			}
			// Runs after success and failure alike, so the list's loading state always ends.
			mCommentXldinv.onLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 展示需求评论列表的信息
	 * @param commentListResult
	 */
	private void showCommentListData(CommentResult commentListResult) {
		mComments = GeneralUtil.addTempListData(mComments, commentListResult.data.list);
		// The adapter is created once, on the first result, over the merged list; later pages only
		// notify it.
		if(mCommentAdapter == null){
			showCommentListData(mComments);
		}else{
			mCommentAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加控件
	 * @param comments
	 */
	private void showCommentListData(ArrayList<CommentResult.Comment> comments) {
		mCommentAdapter = new CommentAdapter(context, comments);
		mCommentXldinv.setAdapter(mCommentAdapter);
	}

	@Override
	protected void initView() {
		mCommentXldinv.setXListViewListener(this);
		mCommentXldinv.setOnRefreshIsAvailable(false);
		GeneralUtil.setViewGone(mCommentTop);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		requestCommentdata(mPage);
	}

	@Override
	public void onLoadMore() {
		// Page advances before the request; a failed load steps mPage back in serviceResult.
		mPage++;
		requestCommentdata(mPage);
	}
}
