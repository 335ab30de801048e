/*
 * Shows, read-only, the comment left on one order. initData reads the order id string from the
 * intent, which BossOrderDetailActivity fills with mDetailInfo.id, and requests the comment info.
 * serviceResult fills the four text views when the reply succeeds; a failed reply leaves them
 * unchanged.
 */
package com.velrenex.android.hui.technology;

import android.os.Message;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.CommentDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;

/**
 * 概要: 详细评论
 */
public class CommentDetailActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.order_type)
	private TextView mOrderTypeTv;
	@ViewById(R.id.order_id)
	private TextView mOrderIdTv;
	@ViewById(R.id.comment_name)
	private TextView mCommentNameTv;
	@ViewById(R.id.comment_content)
	private TextView mCommentContentTv;

	private String mOrderId;

	/**
	 * The only request code; any other message falls through to default.
	 */
	private static final int TECHNOLOGY_COMMENT_DETAIL_MSGWHAT = 1;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case TECHNOLOGY_COMMENT_DETAIL_MSGWHAT:
			CommentDetailResult detailResult = (CommentDetailResult) msg.obj;
			if (isNetRequestOK(detailResult)) {
				showDetailData(detailResult.data.info);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 概要:评价详情
	 * @param info
	 */
	private void showDetailData(CommentDetailResult.CommentDetailInfo info) {
		// Each value gets a Chinese label prefix, except the comment body, which is shown as-is.
		mOrderIdTv.setText("订单号："+info.id);
		mOrderTypeTv.setText("订单类型："+info.order_type);
		mCommentNameTv.setText("评价人："+info.publish_name);
		mCommentContentTv.setText(info.comment_content);
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("评价详情");
	}

	@Override
	public void initView() {
	}
	
	/**
	 * 概要:评论详情
	 * 参数: 订单id
	 */
	private void requestCommentDetail(){
		param.put("id", mOrderId);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=getCommentInfo", CommentDetailResult.class, TECHNOLOGY_COMMENT_DETAIL_MSGWHAT);
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// getStringExtra returns null when the key is absent, and the value is sent unchanged as
		// the id parameter.
		mOrderId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		requestCommentDetail();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_technology_comment_detail;
	}
}
