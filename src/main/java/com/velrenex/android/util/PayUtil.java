/*
 * Runs a two-step payment. advancePayment checks login and posts a prepare request. Its result
 * reaches mHandler under PREPARE_TOPAY_MAGWHAT, and judgePayment then opens a confirm dialog.
 * Confirming either opens coin recharge or posts the pay request, whose SURE_PAY_MAGWHAT result
 * calls the listener with the stored order id. Results pass through isNetRequestOK, which shows
 * the server message according to errdialog and accepts only errcode 1. mContext must be an
 * Activity, because enterBeginAnimation casts it.
 */
package com.velrenex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.RechargeCoinActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.util.dialog.ServerMessageDialog;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.PreferencesUtil;
import com.loopj.android.http.RequestParams;

public class PayUtil {
	
	/**
	 * These what values let mHandler tell the prepare response from the pay response.
	 */
	private static final int PREPARE_TOPAY_MAGWHAT = 1;
	private static final int SURE_PAY_MAGWHAT = 2;
	
	private Context  mContext;
	private PayLisenter mLisenter;
	/**
	 * Set in judgePayment and passed to paySucceed when the pay request succeeds.
	 */
	private String	mCureentId; //当前订单id
	
	public interface PayLisenter{
		void paySucceed(String id);
	}
	
	public PayUtil(Context context  , PayLisenter lisenter){
		this.mContext = context;
		this.mLisenter = lisenter;
	}
	
	
	/**
	 * msg.obj is cast to the result class that was requested for that what value.
	 */
	private DataAccessHandler mHandler = new DataAccessHandler(){
		public void handleMessage(android.os.Message msg) {
			
			BaseResult baseResult;
			
			switch (msg.what) {
				case PREPARE_TOPAY_MAGWHAT:
					AdvancePaymentResult advancePaymentResult = (AdvancePaymentResult)msg.obj;
					if ( isNetRequestOK(advancePaymentResult) ) {
		    			judgePayment( advancePaymentResult );
		    		}
				break;
				
				case SURE_PAY_MAGWHAT:
					baseResult  = (BaseResult) msg.obj;
					if ( isNetRequestOK(baseResult) ) {
						mLisenter.paySucceed(mCureentId);
		    		}
				break;
				
				default :
					break;
			}
		}
	};
	
	/**
	 * 主动检测支付
	 * @param paymentResult
	 */
	public final void judgePayment(final AdvancePaymentResult paymentResult){

		final AdvancePaymentResult.AdvancePayment advancePayment =  paymentResult.data;
		InquireDialog mTipDialog = new InquireDialog(mContext, paymentResult.errmsg, "确定", "取消");
		mTipDialog.setOnDialogListener(new OnDialogListener() {
			
			@Override
			public void sureClick(Object obj) {
				// An is_coin_enough of 0 sends the user to recharge instead of paying. Any other
				// value posts the pay request with the order id and payment_type.
				if ( advancePayment.is_coin_enough == 0) {
					
					enterNextActivity(RechargeCoinActivity.class);
				}else{					
					RequestParams params = new RequestParams();
					params.put("id", advancePayment.id);
					params.put("type",advancePayment.payment_type);
					FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=V2Payment&a=ffuPay", BaseResult.class, params, SURE_PAY_MAGWHAT);
				}
			}
		});
		
		mTipDialog.showDialog(true);
		
		// Stored while the dialog waits for the user, so the id is ready before any pay result can
		// arrive.
		mCureentId = advancePayment.id;
		
	}
	
	/**
	 *  项目提前预支付
	 * @param id
	 * @param type
	 * @param isPay
	 */
	public final void advancePayment(String id , int type  , int isPay){
		
		//验证登录状态
		if ( !checkUserLogin() ) {
			return ;
		}
		
		// An isPay of 1 returns without sending a request or showing the progress dialog.
		if ( isPay == 1) {
			return ;
		}
		
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type",type);
		
		FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=V2Payment&a=ffuPrepareToPay", AdvancePaymentResult.class, params, PREPARE_TOPAY_MAGWHAT);
		// The request runs asynchronously, so the progress dialog is showing when this method
		// returns.
		DialogUtil.showProgressDialog(mContext, "请稍后...");
	}
	

	protected final boolean checkUserLogin() {
		// When not logged in, the user is sent to the login screen and false is returned, so
		// callers stop.
		boolean	isLogin = PreferencesUtil.getInstance(mContext).isLogin();
		if (!isLogin) {
			enterNextActivity(UserLoginActivity.class);
		}
		return isLogin;
	}
	
	protected final boolean isNetRequestOK(BaseResult result) {
		boolean ok = true;
		// errdialog 2 shows a server message dialog and 1 shows a toast. Any other value shows
		// nothing.
		if (result.errdialog == 2) {

			ServerMessageDialog mDialog = new ServerMessageDialog(mContext, result.errmsg);
			mDialog.showDialog();
		}
		if (result.errdialog == 1) {
			ToastUtil.showToast(result.errmsg, mContext);
		}

		// For example, errcode 0 with errdialog 1 shows a toast and returns false.
		if (result.errcode != 1) {
			ok = false;
		}

		return ok;
	}
	
	protected final void enterNextActivity(Class<?> clazz) {
		Intent intent = new Intent(mContext, clazz);
		mContext.startActivity(intent);
		enterBeginAnimation();
	}

	/**
	 * The cast requires mContext to be an Activity.
	 */
	protected final void enterBeginAnimation() {
		((Activity)mContext).overridePendingTransition(R.anim.animation_in_right, R.anim.animation_out_left);
	}
}
