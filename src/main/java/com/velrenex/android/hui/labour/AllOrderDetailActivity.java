/*
 * Shows one order, whose id comes from the "TIANTIAN_BEAN_KEY" extra: contact, notice, a
 * three-step progress track and the actions the order allows right now. initData requests the
 * detail, and serviceResult passes it to showOrderDetailData, which stores it in mOrderInfo, fills
 * the views and sets up the buttons. The cancel, confirm and finish buttons each ask for
 * confirmation in an InquireDialog first. Only then do they post to the server with order_id. A
 * successful action shows a NoticeDialog, and its button closes this screen. The rating button
 * opens OrderRatingActivity for a result, and a successful return hides that button and the
 * notice.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.AllOrderDetailResult;
import com.velrenex.android.hui.labour.mode.result.AllOrderDetailResult.AllOrderDetailData.AllOrderDetailInfo;
import com.velrenex.android.hui.labour.mode.result.AllOrderDetailResult.AllOrderDetailData.AllOrderDetailInfo.OrderScheduleInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.NoticeDialog;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 *
 * 承接或者发布的订单的详情
 *
 */
public class AllOrderDetailActivity extends TianTianBaseRequestUrlActivity{
	/**
	 * 全部订单详情的MSGWHAT
	 */
	private static final int ALL_ORDER_DETAIL_MSGWHAT = 1;
	/**
	 * 取消订单的MSGWHAT
	 */
	private static final int CANCEL_ORDER_MSGWHAT = 2; 

	/**
	 * 确认订单的MSGWHAT
	 */
	private static final int COMFIRM_ORDER_MSGWHAT = 3; 


	/**
	 * 完成订单的MSGWHAT
	 */
	private static final int FINISH_ORDER_MSGWHAT = 4;//完成订单
	/**
	 * 评价页面的请求码
	 */
	private static final int REQUEST_RATING_MSG = 10086;
	
	@ViewById(R.id.order_contact_name)
	private TextView mOrderContactName;

	@ViewById(R.id.order_contact_phone)
	private TextView mOrderContactPhone;

	@ViewById(R.id.search_desc_tv)
	private TextView mDescTv;

	private String mOrderId;

	@ViewById(R.id.log_left_iv)
	private ImageView mLogLeftIv;

	@ViewById(R.id.log_middle_iv)
	private ImageView mLogMiddleIv;

	@ViewById(R.id.log_right_iv)
	private ImageView mLogRightIv;

	@ViewById(R.id.log_left_view)
	private View mLeftLine;

	@ViewById(R.id.log_right_view)
	private View mRightLine;

	@ViewById(R.id.cancel_invite_bt)
	private Button mCancelBt;

	@ViewById(R.id.confirm_invite_bt)
	private Button mConfirmBt;

	@ViewById(R.id.done_invite_bt)
	private Button mDoneBt;

	@ViewById(R.id.comment_invite_bt)
	private Button mCommentBt;

	@ViewById(R.id.progress_left_tv)
	private TextView mProgressLeftTv;

	@ViewById(R.id.progress_middle_tv)
	private TextView mProgressMiddleTv;

	@ViewById(R.id.progress_right_tv)
	private TextView mProgressRightTv;

	@ViewById(R.id.progress_left_below_tv)
	private TextView mLeftBelowTv;

	@ViewById(R.id.progress_middle_below_tv)
	private TextView mMiddleBelowTv;

	@ViewById(R.id.progress_right_below_tv)
	private TextView mRightBelowTv;

	@ViewById(R.id.search_ll)
	private TextView mSearchLl;

	@ViewById(R.id.help_tv)
	private TextView mHelpTv;

	/**
	 * Stays null until the detail request succeeds. callPhone checks for null so a tap before then
	 * does nothing.
	 */
	private AllOrderDetailInfo mOrderInfo;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {

		case ALL_ORDER_DETAIL_MSGWHAT:
			AllOrderDetailResult orderResult = (AllOrderDetailResult) msg.obj;
			// A failed detail request leaves the layout as inflated, and mOrderInfo stays null.
			if (isNetRequestOK(orderResult)) {
				showOrderDetailData(orderResult.data.info);
			}
			break;

		// The three action results work the same way: only a successful response opens the closing
		// dialog, and a failure changes nothing in this method.
		case CANCEL_ORDER_MSGWHAT:
			BaseResult cancelResult = (BaseResult) msg.obj;
			if (isNetRequestOK(cancelResult)) {//取消成功
				setShowDialogText("取消成功", "您的订单已经取消", "确定");
			}

			break;

		case COMFIRM_ORDER_MSGWHAT:
			BaseResult comfirmResult = (BaseResult) msg.obj;//确认订单
			if (isNetRequestOK(comfirmResult)) {
				setShowDialogText("接受成功", "您已经接受了邀请", "确定");
			}
			break;

		case FINISH_ORDER_MSGWHAT:
			BaseResult finishResult = (BaseResult) msg.obj;//完成订单
			if (isNetRequestOK(finishResult)) {
				setShowDialogText("交易成功", "你的订单已经完成", "确定");
			}

			break;
		}

	}

	private void showOrderDetailData(
			AllOrderDetailInfo orderInfo) {
		this.mOrderInfo = orderInfo;
		
		mSearchLl.setText(mOrderInfo.msg);
		
		mOrderContactName.setText(mOrderInfo.contact_name);
		mOrderContactPhone.setText(mOrderInfo.contact_cell_phone);
		mDescTv.setText(mOrderInfo.notice);
		showProgress(mOrderInfo.schedule);
		setShowButton(mOrderInfo);

	}

	/**
	 * Entries 0, 1 and 2 go to the left, middle and right slots, and any entry after the third is
	 * ignored. With fewer than three entries, the unused slots keep their layout defaults. The
	 * left slot has no connector, the middle step colours the left line and the right step colours
	 * the right line, so each line lights up with the step it leads to.
	 */
	private void showProgress(
			ArrayList<OrderScheduleInfo> scheduleInfo) {
		for (int i = 0; i < scheduleInfo.size(); i++) {
			OrderScheduleInfo info = scheduleInfo.get(i);//进度
			// 左边一堆文字
			if (i == 0) {
				setProgressShow(info, mLogLeftIv, mProgressLeftTv,
						mLeftBelowTv,null);
			}
			// 中间一行文字
			if (i == 1) {
				setProgressShow(info, mLogMiddleIv, mProgressMiddleTv,
						mMiddleBelowTv,mLeftLine);
			}
			// 右边一堆文字
			if (i == 2) {
				setProgressShow(info, mLogRightIv, mProgressRightTv,
						mRightBelowTv,mRightLine);
			}
		}

	}

	private void setProgressShow(OrderScheduleInfo info, ImageView imageView,
			TextView tvTop, TextView tvBelow,View vLine) {
		tvTop.setText(info.log_text);
		// A step counts as reached only when log_date is neither null nor empty. Only then does it
		// get the reached icon, its date, a coloured connector and its title colour from the
		// server. An unreached step shows only its text.
		if (info.log_date != null && !info.log_date.equals("")) {//时间不为空
			imageView.setImageResource(R.drawable.yy);
			tvBelow.setText(info.log_date);
			if(vLine!=null){
				vLine.setBackgroundColor(Color.parseColor("#24cfa2"));	
			}
			// Color.parseColor throws IllegalArgumentException if log_text_color_hex is not a
			// colour string it can parse, such as "#24cfa2".
			tvTop.setTextColor(Color.parseColor(info.log_text_color_hex));
		}

	}

	public void setShowButton(AllOrderDetailInfo orderInfo) {
		// All four buttons are hidden first, so each one shows only when its can_it_* flag is
		// non-zero. The activity is their click listener, and onClick tells them apart by view id.
		GeneralUtil.setViewGone(mCommentBt,mDoneBt,mConfirmBt,mCancelBt);	
		if (orderInfo.can_it_cancel != 0) {//能否取消
			mCancelBt.setVisibility(View.VISIBLE);
			mCancelBt.setOnClickListener(this);
		}

		if (orderInfo.can_it_confirm != 0) {//能否确认
			mConfirmBt.setVisibility(View.VISIBLE);
			mConfirmBt.setOnClickListener(this);
		}

		if (orderInfo.can_it_done != 0) {//能否完成
			mDoneBt.setVisibility(View.VISIBLE);
			mDoneBt.setOnClickListener(this);
		}

		if (orderInfo.can_it_comment != 0) {//能否评价
			mCommentBt.setVisibility(View.VISIBLE);
			mCommentBt.setOnClickListener(this);
		}

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_all_order_detail;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("订单详情");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		mOrderId = getIntent().getExtras()
				.getString("TIANTIAN_BEAN_KEY");
		requestOrderDetail();
	}

	public void requestOrderDetail() {
		param.put("order_id", mOrderId);//订单的Id
		sendPostHttpRequest("/index.php?m=Api&c=LabourOrder&a=orderDetail",
				AllOrderDetailResult.class, ALL_ORDER_DETAIL_MSGWHAT);//发送到网络

	}

	@OnClick(R.id.contact_iv)
	private void callPhone() {
		if (mOrderInfo == null) {
			return;
		}
		GeneralUtil.showPhoneDial(this, mOrderInfo.contact_cell_phone);
	}

	@Override
	public void onClick(View view) {
		// order_id goes into param before any dialog appears, so the request later sent from a
		// dialog's sureClick carries it.
		param.put("order_id", mOrderId);
		switch (view.getId()) {
		case R.id.cancel_invite_bt://取消点击事件
			InquireDialog cancelDialog=new InquireDialog(this,
					"是否取消本次邀请？", "确定", "取消");
			cancelDialog.setOnDialogListener(new OnDialogListener() {

				@Override
				public void sureClick(Object obj) {
					// The cancel request is sent only when the user taps the confirming button.
					// Dismissing the dialog sends nothing.
					sendPostHttpRequest(
							"/index.php?m=Api&c=LabourOrder&a=cancelOrder",
							BaseResult.class, CANCEL_ORDER_MSGWHAT);
				}
			});;
			cancelDialog.showDialog();
			break;

		case R.id.confirm_invite_bt:
			InquireDialog confirmDialog=new InquireDialog(this,
					"是否接受本次邀请？", "确定", "取消");
			
			confirmDialog.setOnDialogListener(new OnDialogListener() {//确认事件
				
				@Override
				public void sureClick(Object obj) {
					sendPostHttpRequest(
							"/index.php?m=Api&c=LabourOrder&a=confirmOrder",
							BaseResult.class, COMFIRM_ORDER_MSGWHAT);
				}
			});
			confirmDialog.showDialog();
			break;

		case R.id.done_invite_bt:
			InquireDialog doneDialog=new InquireDialog(this,
					"是否完成本次交易？", "确定", "取消");
			doneDialog.setOnDialogListener(new OnDialogListener() {//完成点击事件
				
				@Override
				public void sureClick(Object obj) {
					sendPostHttpRequest(
							"/index.php?m=Api&c=LabourOrder&a=finishOrder",
							BaseResult.class, FINISH_ORDER_MSGWHAT);
				}
			});
			doneDialog.showDialog();
			break;

		case R.id.comment_invite_bt:
			// The rating screen gets the order id as "orderId", and its result comes back under
			// REQUEST_RATING_MSG.
			Intent intent=new Intent(this,OrderRatingActivity.class);
			intent.putExtra("orderId", mOrderId);
			enterNextActivityForResult(intent, REQUEST_RATING_MSG);
			break;
		}
	}

	@OnClick(R.id.help_tv)
	private void seekHelp() {
		// Opens the help and feedback screen with the value "HELP" and this order's id.
		Intent intent=new Intent(this,SeekHelpAndFeedBackActivity.class);
		intent.putExtra("value", "HELP");
		//oder_id,订单的Id
		intent.putExtra("order_id", mOrderId);
		enterNextActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the rating screen hides the rating button and the notice.
		// INVISIBLE keeps the space they took in the layout.
		if(requestCode==REQUEST_RATING_MSG&&resultCode==RESULT_OK){//正常返回
			mCommentBt.setVisibility(View.INVISIBLE);
			mDescTv.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * Used by all three action results. The user must confirm the notice, and that confirmation
	 * finishes this activity through AppManagerUtil.
	 */
	private void setShowDialogText(String title,String content,String btName){
		NoticeDialog dialog=new NoticeDialog(this, title, content, btName);//确定的事件
		dialog.setOnDialogListener(new OnDialogListener() {
			
			@Override
			public void sureClick(Object obj) {
				AppManagerUtil.instance().finishActivity(AllOrderDetailActivity.this);//关闭当前页面
			}
		});
		dialog.showDialog(true);
	}
}
