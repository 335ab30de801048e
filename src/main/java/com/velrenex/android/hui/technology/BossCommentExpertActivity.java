/*
 * Lets a buyer write and submit a comment on the order passed in through the intent, with tappable
 * suggested phrases shown in a flow layout. initData creates the two phrase lists and asks the
 * server for phrases. Each phrase reply fills the shown list and then prefetches another batch
 * into a second list, so the batch button can swap that batch in at once and prefetch again. Every
 * server reply arrives in serviceResult, which tells the replies apart by the message code each
 * request was sent with. Tapping a phrase appends it to the edit text, and a successful submit
 * closes the screen.
 */
package com.velrenex.android.hui.technology;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.OrderBean;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.CommentKeyResult;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.flowlayout.CommonFlowAdapter;
import com.velrenex.android.ui.flowlayout.FlowLayout;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 概要:买家评论提交
 */
public class BossCommentExpertActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.order_type)
	private TextView mOrderTypeTv;
	@ViewById(R.id.order_id)
	private TextView mOrderIdTv;
	@ViewById(R.id.comment_content)
	private GeneralEditText mCommentContentGet;
	@ViewById(R.id.comment_key)
	private FlowLayout mCommentKeyFl;

	/**
	 * Created on the first phrase reply and given mCommentKeys, so both phrase lists are refilled
	 * in place with clear and addAll, followed by notifyDataSetChanged.
	 */
	private CommonFlowAdapter<String> mAdapter;
	private OrderBean mOrder;
	private ArrayList<String> mCommentKeys;
	/**
	 * Holds the next batch fetched in advance; it stays empty until the first reload reply
	 * arrives.
	 */
	private ArrayList<String> mPrepareKsys;
	/**
	 * Request codes 1, 2 and 3 travel with each request and come back in msg.what, so they must
	 * stay distinct.
	 */
	private static final int COMMET_KEY_MSGWHAT = 1;
	private static final int RELOAD_KEY_MSGWHAT = COMMET_KEY_MSGWHAT+1;
	private static final int COMEENT_SUBMIT_MSGWHAT = RELOAD_KEY_MSGWHAT+1;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case COMMET_KEY_MSGWHAT:
			CommentKeyResult keyResult = (CommentKeyResult) msg.obj;
			if (isNetRequestOK(keyResult)) {
				showCommentKey(keyResult);
			}
			break;
		case RELOAD_KEY_MSGWHAT:
			CommentKeyResult reloadResult = (CommentKeyResult) msg.obj;
			if (isNetRequestOK(reloadResult)) {
				// The old batch is replaced rather than extended, so only the latest reply is
				// kept.
				mPrepareKsys.clear();
				mPrepareKsys.addAll(reloadResult.data.list);
			}
			break;
		case COMEENT_SUBMIT_MSGWHAT:
			BaseResult commentResult = (BaseResult) msg.obj;
			if (isNetRequestOK(commentResult)) {
				AppManagerUtil.instance().finishActivity(this);
			}
			// The toast shows the server message on both success and failure; on success the
			// activity is finished first.
			showToast(commentResult.errmsg);

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 概要:展示常用语
	 * 
	 * @param keyResult
	 */
	private void showCommentKey(CommentKeyResult keyResult) {
		mCommentKeys.clear();
		mCommentKeys.addAll(keyResult.data.list);
		// The first call builds the adapter and later calls only refresh it; either way, the next
		// batch is then prefetched.
		showCommentKey();
	}

	private void showCommentKey() {
		if (mAdapter == null) {
			mAdapter = new CommonFlowAdapter<String>(this, mCommentKeys, R.layout.item_comment_key) {

				@Override
				public void convert(FlowHolder holder, final String item, int postion) {
					holder.setText(R.id.id_text, item);
					holder.setItemClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addSelectTextToEditText(item);
						}
					});
				}
			};
			mCommentKeyFl.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		reloadAbatch();
	}

	/**
	 * 
	 * 概要:添加到编辑框
	 */
	private void addSelectTextToEditText(String key) {
		// A space goes before each phrase, so text "很好" plus a tap on "专业" becomes "很好 专业".
		String newContent = mCommentContentGet.getTextNoTrim() + " " + key;
		mCommentContentGet.setText(newContent);
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("评价");
		titleBar.setRightText("提交");
	}

	@Override
	public void initView() {
		// BossOrderDetailActivity stores an OrderBean here with only id, buyer_name and
		// demand_type_text set, and these are the fields read below.
		mOrder = (OrderBean) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		mOrderIdTv.setText("订单号：" + mOrder.id);
		mOrderTypeTv.setText(mOrder.buyer_name + "专家的" + mOrder.demand_type_text);
	}

	@Override
	public void initData() {
		mCommentKeys = new ArrayList<String>();
		mPrepareKsys = new ArrayList<String>();
		requestCommentKeys();
	}

	/**
	 * 
	 * 概要:请求常用语keys
	 */
	private void requestCommentKeys() {
		// These are the same parameters that reloadAbatch sends; only the reply code differs,
		// which decides whether the result is shown or kept for later.
		param.put("user_type", FangFuUtil.tradingUserType);
		param.put("module_id", 6);
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=commentTags", CommentKeyResult.class, COMMET_KEY_MSGWHAT);
	}

	@Override
	@OnClick({ R.id.in_batch, R.id.customer_right_button })
	public void onClick(View v) {
		switch (v.getId()) {
		// customer_right_button is the title bar's right text, set to "提交" in initTitle.
		case R.id.customer_right_button:
			submitComment();
			break;
		// Before any reload reply arrives, mPrepareKsys is empty, so this clears the shown
		// phrases.
		case R.id.in_batch:
			showNewBatch();
			reloadAbatch();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 概要:提交评论
	 */
	private void submitComment() {
		// The request is sent only when checkIsEmpty returns false. user_type is fixed at 1 here,
		// unlike the phrase requests.
		if (!mCommentContentGet.checkIsEmpty("请发表一下您的评价")) {
			param.put("content", mCommentContentGet.getTextNoTrim());
			param.put("user_type", 1);
			param.put("id", mOrder.id);
			param.put("module_id", 6);
			sendPostHttpRequest("/index.php?m=Api&c=Home&a=addComment", BaseResult.class, COMEENT_SUBMIT_MSGWHAT);
			DialogUtil.showProgressDialog(this, "正在提交您的评价...");
		}
	}

	/**
	 * 
	 * 概要:显示本批评论关键字
	 */
	private void showNewBatch() {
		mCommentKeys.clear();
		mCommentKeys.addAll(mPrepareKsys);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 概要:准备下一批的关键字评论
	 */
	private void reloadAbatch() {
		// The reply lands in mPrepareKsys under RELOAD_KEY_MSGWHAT and is not shown until the
		// batch button is pressed.
		param.put("user_type", FangFuUtil.tradingUserType);
		param.put("module_id", 6);
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=commentTags", CommentKeyResult.class, RELOAD_KEY_MSGWHAT);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_boss_comment_expert;
	}
}
