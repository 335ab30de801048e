/*
 * Shows one message's title, date and body, fetched by the id in the intent extra
 * TIANTIAN_BEAN_KEY, and lets the title bar's right button open the order the message links to.
 * initData requests the detail only for a logged-in user, and serviceResult fills the views. When
 * the message has no link, the right button is hidden. The click handler maps the link string to
 * one of three order screens.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyMessageDeatilResult;
import com.velrenex.android.hui.technology.BossOrderDetailActivity;
import com.velrenex.android.hui.technology.ExpertOrderDetailActivity;
import com.velrenex.android.hui.technology.mode.receive.CommentDetailResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class MessageDetailActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.message_title)
	private TextView mMessageTitle;
	
	@ViewById(R.id.message_time)
	private TextView mMessageTime;
	
	@ViewById(R.id.message_desc)
	private TextView mMessageDesc;
	
	private final static int COMMET_DETAIL_MSGWHAT = 1;

	private String mId;
	
	private final static int MESSAGE_DETAIL_WHAT = 2;
	/**
	 * Null until the detail arrives; onClick returns early while it is null.
	 */
	private MyMessageDeatilResult.MessageDetailData.MessageDetailInfo mDetailInfo;
	
	public  final static String MESSAGE_DETAIL_BEAN_KEY = "MESSAGE_DETAIL_BEAN_KEY";
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_message_detail;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("我的消息");
		titleBar.setRightText("详情");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		if(checkUserLogin()) {
			// The launching intent must carry extras, because getExtras is dereferenced without a
			// check.
			mId = getIntent().getExtras().getString("TIANTIAN_BEAN_KEY");
			requestMessageDetail();
		}
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			
			case MESSAGE_DETAIL_WHAT:
				MyMessageDeatilResult detailResult = (MyMessageDeatilResult)msg.obj;
				if(isNetRequestOK(detailResult)) {
					showMessageDetail(detailResult.data.info);
				}
				
				break;
		

			case COMMET_DETAIL_MSGWHAT:
				// This reply is only passed through isNetRequestOK and changes no views.
				CommentDetailResult commentResult = (CommentDetailResult) msg.obj;

				isNetRequestOK(commentResult);
				break;
		}
	}

	private void showMessageDetail(MyMessageDeatilResult.MessageDetailData.MessageDetailInfo info) {
		mDetailInfo = info;
		mMessageTitle.setText(mDetailInfo.title);
		mMessageTime.setText(mDetailInfo.add_date);
		mMessageDesc.setText(mDetailInfo.content);
		
		// A null or empty link hides the detail button, so the link-based navigation below is not
		// offered for such messages.
		if(mDetailInfo.link == null || mDetailInfo.link.equals("")) {
			titleBar.hiddenRightButton();
		}
	}

	private void requestMessageDetail() {
		param.put("id", mId);
		sendPostHttpRequest("/index.php?m=Api&c=Message&a=MessageDetail", MyMessageDeatilResult.class, MESSAGE_DETAIL_WHAT);
	}

	@Override
	@OnClick(R.id.customer_right_button)
	public void onClick(View v) {
		if(mDetailInfo == null) {
			return;
		}
		Intent intent = new Intent();
		
		// Each link value picks the target screen and the id field that screen needs: order_id for
		// labour orders, param.id for the two technical order types.
		if(mDetailInfo.link.equals("expert_tech_order_detail")) { //专家技术订单
			intent.setClass(this, ExpertOrderDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.param.id);
		} else if(mDetailInfo.link.equals("labour_order_detail")) {//雇佣订单
			intent.setClass(this, AllOrderDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.param.order_id);
		} else if(mDetailInfo.link.equals("my_tech_order_detail")) {
			intent.setClass(this, BossOrderDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.param.id);
		}
		
		enterNextActivity(intent);
	}

}
