/*
 * Shows one order's details to the buyer and offers the actions that the server's flags allow.
 * initData reads the order id from the intent and requests the detail. serviceResult routes each
 * reply by its message code, and showOrderDetail rebuilds the views from the returned info, which
 * it keeps in mDetailInfo for the click handlers. The bottom button and the title-bar right text
 * take their labels from those flags, and the click handlers read the same flags to choose a
 * request or a screen. After a confirm or cancel succeeds, and whenever the screen restarts, the
 * detail is fetched again so the views follow the server state.
 */
package com.velrenex.android.hui.technology;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.adapter.AcceptRecoderAdapter;
import com.velrenex.android.hui.technology.mode.OrderBean;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.mode.receive.OrderDetailResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.band.view.annotation.DialogOnClick;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.ui.ImplantListView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 描述: 买家订单详情
 */
public class BossOrderDetailActivity extends TianTianBaseRequestUrlActivity {

	/**
	 * The five request codes run from 1 to 5, each chained from the one before, and must stay
	 * distinct for serviceResult.
	 */
	private static final int BOSS_ORDER_DETAIL_MSGWHAT = 1;
	@ViewById(R.id.order_status)
	private TextView mOrderStatusTv;
	@ViewById(R.id.order_date)
	private TextView mOrderDateTv;
	@ViewById(R.id.order_type)
	private TextView mOrderTypeTv;
	@ViewById(R.id.service_type)
	private TextView mServiceTypeTv;
	@ViewById(R.id.service_day)
	private TextView mServiceDayTv;
	@ViewById(R.id.contact_name)
	private TextView mContactNameTv;
	@ViewById(R.id.contact_phone)
	private TextView mContactPhoneTv;
	/**
	 * Set invisible when demand_status is 1.
	 */
	@ViewById(R.id.contact_iv)
	private View mContactIv;
	@ViewById(R.id.contact_address)
	private TextView mContactAddressTv;
	@ViewById(R.id.contact_email)
	private TextView mContactEmailTv;
	@ViewById(R.id.boss_note)
	private TextView mBossNotTv;
	@ViewById(R.id.order_name)
	private TextView mOrderNameTv;
	@ViewById(R.id.order_phone)
	private TextView mOrderPhoneTv;
	@ViewById(R.id.order_price)
	private TextView mOrderPriceTv;
	@ViewById(R.id.order_price_desc)
	private TextView mOrderPriceDescTv;
	@ViewById(R.id.opreate_bt)
	private Button mOpreateBt;
	@ViewById(R.id.recoder_list)
	private ImplantListView mRecoderList;
	@ViewById(R.id.expert_image)
	private ImageView mExpertImageIv;
	@ViewById(R.id.bottom_ll)
	private LinearLayout bottomLayout;

	/**
	 * A string order id from the intent, used for the detail, confirm, delete and cancel requests.
	 * Repay and the record screen use mDetailInfo.demand_id instead.
	 */
	private String mOrderId;
	private static final int BOSS_SURE_COMPLETE_ORDER_MSGWHAT = BOSS_ORDER_DETAIL_MSGWHAT + 1;
	private static final int BOSS_DELETE_ORDER_MSGWHAT = BOSS_SURE_COMPLETE_ORDER_MSGWHAT + 1;
	private static final int ORDER_REPAY_MAGWHAT = BOSS_DELETE_ORDER_MSGWHAT + 1;
	private static final int BOSS_CANCEL_ORDER_MSGWHAT = ORDER_REPAY_MAGWHAT + 1;
	/**
	 * Built on the first confirm tap and reused after that.
	 */
	private DialogUtil mTipDialog;
	/**
	 * This stays null until the first detail reply. checkRecordBtClick, contactIvClick and
	 * complaintTvClick return early while it is null.
	 */
	private OrderDetailResult.OrderDetailInfo mDetailInfo;
	private AcceptRecoderAdapter mRecoderAdapter;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_technology_boss_order_detail;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("订单详情");
	}

	@Override
	public void initView() {
	}

	@ShowLoadingView
	@Override
	public void initData() {
		// The caller must put a String under this key in the extras.
		mOrderId = getIntent().getExtras().getString("TIANTIAN_BEAN_KEY");
		requestOrderDetail();
	}

	/**
	 * 
	 * 概要:请求订单详情
	 */
	private void requestOrderDetail() {
		param.put("user_type", 1);
		param.put("id", mOrderId);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=orderDetails", OrderDetailResult.class,
				BOSS_ORDER_DETAIL_MSGWHAT);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case BOSS_ORDER_DETAIL_MSGWHAT:
			OrderDetailResult orderResult = (OrderDetailResult) msg.obj;
			if (isNetRequestOK(orderResult)) {
				showOrderDetail(orderResult);
			}
			break;
		case BOSS_SURE_COMPLETE_ORDER_MSGWHAT:
			BaseResult completeResult = (BaseResult) msg.obj;
			if (isNetRequestOK(completeResult)) {
				// On success the detail is fetched again so the status and buttons show the
				// completed order. The toast appears in either case.
				requestOrderDetail();
			}
			showToast(completeResult.errmsg);
			break;
		case BOSS_DELETE_ORDER_MSGWHAT:
			BaseResult deleteOrder = (BaseResult) msg.obj;
			if (isNetRequestOK(deleteOrder)) {
				// A static flag is set before finishing so other code can see that the order list
				// changed.
				TechnicalUtil.isNeedRefreshData = true;
				AppManagerUtil.instance().finishActivity(this);
			}
			showToast(deleteOrder.errmsg);
			break;
		case ORDER_REPAY_MAGWHAT:
			DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
			// Unlike the other cases, the toast appears only on failure. On success the whole
			// reply is handed to UserPayDemandActivity.
			if (isNetRequestOK(publishResult)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
				enterNextActivity(UserPayDemandActivity.class, bundle);
			} else {
				showToast(publishResult.errmsg);
			}
			break;
		case BOSS_CANCEL_ORDER_MSGWHAT:
			BaseResult cancelOrder = (BaseResult) msg.obj;
			if (isNetRequestOK(cancelOrder)) {
				// The right text is cleared at once; the reload that follows sets it again from
				// the new flags.
				titleBar.setRightText("");
				requestOrderDetail();
			}
			showToast(cancelOrder.errmsg);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 概要:展示订单详情
	 * 
	 * @param orderResult
	 */
	private void showOrderDetail(OrderDetailResult orderResult) {
		// The buttons are hidden first because this method runs again on every refresh. Only the
		// flags that are currently set show them again.
		mOpreateBt.setVisibility(View.GONE);
		titleBar.hiddenRightButton();
		mDetailInfo = orderResult.data.info;
		mOrderDateTv.setText(mDetailInfo.order_date);
		mOrderStatusTv.setText(mDetailInfo.demand_status_text);
		String htmlStr = "<font color='#666666'>订单类型</font>　" + "<font color='#191919'>" + mDetailInfo.order_type_text
				+ "</font>";
		mOrderTypeTv.setText(Html.fromHtml(htmlStr));
		htmlStr = "<font color='#666666'>服务类型</font>　" + "<font color='#191919'>" + mDetailInfo.demand_type_text
				+ "</font>";
		mServiceTypeTv.setText(Html.fromHtml(htmlStr));
		mContactNameTv.setText("联系人：" + mDetailInfo.publish_name);
		mContactPhoneTv.setText("联系手机：" + mDetailInfo.publish_phone);
		// The avatar shown is the one in profile_avatar, loaded through ImageUtil.
		ImageUtil.getInstance(this).display(mExpertImageIv, mDetailInfo.profile_avatar);
		// Optional rows are only ever made visible, never hidden again, so a row shown once stays
		// shown across refreshes.
		if (!TextUtils.isEmpty(mDetailInfo.publish_email)) {
			GeneralUtil.setViewVisible(mContactEmailTv);
			mContactEmailTv.setText("联系邮箱：" + mDetailInfo.publish_email);
		}
		if (!TextUtils.isEmpty(mDetailInfo.demand_address)) {
			GeneralUtil.setViewVisible(mContactAddressTv);
			mContactAddressTv.setText("服务地点：" + mDetailInfo.demand_address);
		}
		if (!TextUtils.isEmpty(mDetailInfo.spot_day)) {
			GeneralUtil.setViewVisible(mServiceDayTv);
			mServiceDayTv.setText("服务天数：" + mDetailInfo.spot_day);
		}
		if (!TextUtils.isEmpty(mDetailInfo.demand_desc)) {
			GeneralUtil.setViewVisible(mBossNotTv);
			mBossNotTv.setText("备注：" + mDetailInfo.demand_desc);
		}
		if (mDetailInfo.demand_status == 1) {
			GeneralUtil.setViewInVisible(mContactIv);
		}
		// The price description row appears only for demand_type 4, although its text is set below
		// for every order.
		if (mDetailInfo.demand_type == 4) {
			GeneralUtil.setViewVisible(mOrderPriceDescTv);
		}
		if (mDetailInfo.isDelete == 1) {
			titleBar.setRightText("删除");
		}
		// When both flags are 1, "取消" overwrites "删除", and deleteOrderClick sends only the
		// cancel request.
		if (mDetailInfo.isCancel == 1) {
			titleBar.setRightText("取消");
		}
		// Each later check overwrites the label, so the precedence is isOver, then commentSymbol
		// 2, then 1, then isPay. For example, isPay 1 with isOver 1 shows "确认完成".
		if (mDetailInfo.isPay == 1) {
			mOpreateBt.setVisibility(View.VISIBLE);
			mOpreateBt.setText("立即支付");
		}
		if (mDetailInfo.commentSymbol == 1) {
			mOpreateBt.setVisibility(View.VISIBLE);
			mOpreateBt.setText("查看评价");
		}
		if (mDetailInfo.commentSymbol == 2) {
			mOpreateBt.setVisibility(View.VISIBLE);
			mOpreateBt.setText("立即评价");
		}
		if(mDetailInfo.isOver == 1){
			mOpreateBt.setVisibility(View.VISIBLE);
			mOpreateBt.setText("确认完成");
		}
		mOrderNameTv.setText("服务方：" + mDetailInfo.buyer_name);
		mOrderPhoneTv.setText("联系手机：" + mDetailInfo.buyer_phone);
		mOrderPriceTv.setText("金额  " + mDetailInfo.order_cost);
		mOrderPriceDescTv.setText(mDetailInfo.order_travel_cost);
		// A new adapter is built over Details on each refresh.
		mRecoderAdapter = new AcceptRecoderAdapter(this, mDetailInfo.Details);
		mRecoderList.setAdapter(mRecoderAdapter);
	}

	/**
	 * 
	 * 概要:点击确认完成或者其他各种状态点击
	 */
	@OnClick(R.id.opreate_bt)
	private void sureCompleteOrder() {
		// Each flag is tested on its own, not the label shown, so several of these actions can run
		// in one tap.
		if(mDetailInfo.isOver == 1){
			showTipDialog();
		}
		if(mDetailInfo.commentSymbol == 1){
			Intent intent = new Intent(this,CommentDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.id);
			enterNextActivity(intent);
		}
		if(mDetailInfo.commentSymbol == 2){
			// The bean carries only the three fields that BossCommentExpertActivity reads.
			OrderBean orderBean = new OrderBean();
			orderBean.id = mDetailInfo.id;
			orderBean.buyer_name = mDetailInfo.buyer_name;
			orderBean.demand_type_text = mDetailInfo.demand_type_text;
			Bundle bundle = new Bundle();
			bundle.putSerializable("TIANTIAN_BEAN_KEY", orderBean);
			enterNextActivity(BossCommentExpertActivity.class, bundle);
		}
		if (mDetailInfo.isPay == 1) {
			// Repay is keyed by demand_id and fee_type, not by mOrderId.
			param.put("id", mDetailInfo.demand_id);
			param.put("fee_type", mDetailInfo.fee_type);
			sendPostHttpRequest("/index.php?m=Api&c=Payment&a=repayDemand", DemandSubmitResult.class,
					ORDER_REPAY_MAGWHAT);
		}
	}

	/**
	 * 
	 * 概要:弹出确认完成对话框
	 */
	private void showTipDialog() {
		if (mTipDialog == null) {
			// The dialog uses the exit layout, relabelled in convert to ask for order
			// confirmation.
			mTipDialog = new DialogUtil(this, R.layout.dialog_exit) {
				@Override
				public void convert(DialogViewHolder view) {
					view.setText(R.id.exit_sure, "确定");
					view.setText(R.id.exit_tip, "您确认要完成订单吗？");
				}

				@DialogOnClick(R.id.exit_sure)
				private void dialogSureClick() {
					// cancel dialog
					mTipDialog.cancelDialog();
					DialogUtil.showProgressDialog(BossOrderDetailActivity.this, "正在完成中");
					param.put("id", mOrderId);
					sendPostHttpRequest("/index.php?m=Api&c=Demand&a=confirmOrder", BaseResult.class,
							BOSS_SURE_COMPLETE_ORDER_MSGWHAT);
				}

				@DialogOnClick(R.id.exit_cancle)
				private void dialogCancleClick() {
					mTipDialog.cancelDialog();
				}
			};
			// bindClick runs once, right after construction, before the first showDialog.
			mTipDialog.bindClick();
		}
		mTipDialog.showDialog();
	}

	/**
	 * 
	 * 概要:查看接单记录Activity
	 */
	@OnClick(R.id.check_record)
	private void checkRecordBtClick() {
		if (mDetailInfo == null) {
			return;
		}
		Intent intent = new Intent(this, AcceptRecordActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", mDetailInfo.demand_id);
		enterNextActivity(intent);
	}

	/**
	 * 
	 * 概要:联系买家
	 */
	@OnClick(R.id.contact_iv)
	public void contactIvClick() {
		if (mDetailInfo == null) {
			return;
		}
		// ACTION_DIAL opens the dialer with buyer_phone filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDetailInfo.buyer_phone));
		startActivity(intent);
	}

	/**
	 * 
	 * 概要:投诉卖家
	 */
	@OnClick(R.id.complaint_tv)
	private void complaintTvClick() {
		if (mDetailInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The whole detail object is serialized into the bundle for the complaint screen.
		bundle.putSerializable("TIANTIAN_BEAN_KEY", mDetailInfo);
		enterNextActivity(TechnologyComplaintActivity.class, bundle);
	}

	/**
	 * 
	 * 概要:删除或取消订单
	 */
	@OnClick(R.id.customer_right_button)
	private void deleteOrderClick() {
		// Delete is sent only when cancel is not offered, which matches the right text shown.
		if (mDetailInfo.isDelete == 1 && mDetailInfo.isCancel != 1) {
			param.put("user_type", 1);
			param.put("id", mOrderId);
			sendPostHttpRequest("/index.php?m=Api&c=Demand&a=deleteOrder", BaseResult.class, BOSS_DELETE_ORDER_MSGWHAT);
		}
		if (mDetailInfo.isCancel == 1) {
			param.put("id", mOrderId);
			sendPostHttpRequest("/index.php?m=Api&c=Demand&a=cancelOrder", BaseResult.class, BOSS_CANCEL_ORDER_MSGWHAT);
		}
		// The progress dialog opens whichever branch ran, including when neither flag is set.
		DialogUtil.showProgressDialog(this, "请稍后...");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The screen reloads on return, for example from the pay or comment screens, so status
		// changes made there appear here.
		requestOrderDetail();
	}
}
