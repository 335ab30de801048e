/*
 * Shows a worker's profile summary with a float switch, a pay button and dot badges over two order
 * entries, and sends taps on to order lists, resume editing, help pages and payment. The screen is
 * first filled from a serialized intent extra in initData. It is refreshed by a POST to the worker
 * home endpoint whenever the activity restarts and after a payment succeeds. Replies come back
 * through serviceResult and are told apart by their message what codes. Toggling the checkbox
 * posts an open or close request carrying the worker's id and payment type, and the reply decides
 * the final checkbox state and message text.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.WorkerManageCenterResult;
import com.velrenex.android.hui.labour.publish.PublishResumeActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 工人管理中心
 * 
 */
public class WorkerManagerCenterActivity extends TianTianBaseRequestUrlActivity
		implements PayUtil.PayLisenter {
	
	/**
	 * Target of the check-order dot badge attached in initView.
	 */
	@ViewById(R.id.check_orders)
	private View mCheckOrdersView;
	
	@ViewById(R.id.tryon_order)
	private View mTryonOrderView; 
	
	@ViewById(R.id.worker_name)
	private TextView mWorkerNameTv;
	
	@ViewById(R.id.worker_msg)
	private TextView mWorkerMsgTv;
	
	@ViewById(R.id.worker_status_cb)
	private CheckBox mWorkerStatusCb;
	
	@ViewById(R.id.pay)
	private Button mPayBt;
	
	@ViewById(R.id.worker_phone)
	private TextView mWorkerPhoneTv;
	
	/**
	 * Created in initView with this activity as listener, so a successful payment calls back into
	 * paySucceed.
	 */
	private PayUtil mPayUtil;
	
	/** 点击筛根搜索必须传入的OrderType值*/
	private String mSearchValue="SEARCH_VALUE";
	/** 点击劳务类型必须传入的OrderType值*/
	private String mLabourValue="LABOUR_VALUE";
	/** 点击全部订单必须传入的OrderType值*/
	private String mOrderValue="ORDER_VALUE";
	
	
	/**
	 * These what codes tag each request so serviceResult can tell which reply arrived, so they
	 * must stay distinct from one another.
	 */
	private final static int FLOAT_OPEN_WHAT=2;
	private final static int SELF_PUBLISH_RESUME_MSGWHAT=3;
	private final static int FLOAT_CLOSE_WHAT=4;
	
	/**
	 * Set from the intent extra, then replaced by each successful home reply; its id and
	 * payment_type feed the float switch and payment requests.
	 */
	private WorkerManageCenterResult.WorkerManageCenter mWorkerInfo;
	
	private DotBadgeView mCheckOrderDbg;
	
	private DotBadgeView mTryonOrderDbg;
	
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case SELF_PUBLISH_RESUME_MSGWHAT:
			WorkerManageCenterResult resumeInfoResult = (WorkerManageCenterResult) msg.obj;
			if (isNetRequestOK(resumeInfoResult)) {
				mWorkerInfo = resumeInfoResult.data;
				showWorkerInfo();
			}
			break;
		case FLOAT_OPEN_WHAT:
			FloatSwitchResult floatResult = (FloatSwitchResult) msg.obj;
			if (isNetRequestOK(floatResult)) {
				showFloatData(floatResult.data);
			}
			break;

		// A close reply is handled the same way as an open reply: the server's switch_status, not
		// the user's tap, sets the final checkbox state.
		case FLOAT_CLOSE_WHAT:
			FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
			if(isNetRequestOK(closeResult)){
				showFloatData(closeResult.data);
			}
		default:
			break;
		}
	}

	private void showFloatData(FloatSwitchResult.FloatSwitchData data){
		mWorkerMsgTv.setText(data.msg);
		// Only a switch_status of exactly 1 checks the box; any other value unchecks it.
		mWorkerStatusCb.setChecked(data.switch_status==1);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_worker_manage_center;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("工人管理中心");
	}
	


	@Override
	public void initView() {
		mPayUtil=new PayUtil(this,this);
		
		mCheckOrderDbg=new DotBadgeView(this);
		mCheckOrderDbg.setTargetView(mCheckOrdersView);
		
		mTryonOrderDbg=new DotBadgeView(this);
		mTryonOrderDbg.setTargetView(mTryonOrderView);
	}



	@Override
	public void initData() {
		// The caller must put the bean under this same key for the screen to have data.
		mWorkerInfo=(WorkerManageCenterResult.WorkerManageCenter) getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
		showWorkerInfo();
	}

	/**
	 * Relies on the badges created in initView, so initView must have run before this.
	 */
	private void showWorkerInfo(){
		
		mWorkerNameTv.setText(mWorkerInfo.info.contact_name);
		
		mWorkerPhoneTv.setText("联系电话："+mWorkerInfo.info.contact_cell_phone);
		
		mWorkerMsgTv.setText(mWorkerInfo.info.msg);

		// 显示浮动开关
		if (mWorkerInfo.can_it_switch == 0) {
			GeneralUtil.setViewGone(mWorkerStatusCb);
		} else {
			GeneralUtil.setViewVisible(mWorkerStatusCb);
		}
		
		// The pay button appears only when can_it_pay is exactly 1.
		mPayBt.setVisibility(mWorkerInfo.can_it_pay==1?View.VISIBLE:View.GONE);
		
		mWorkerStatusCb.setChecked(mWorkerInfo.switch_status==1);
		
		// A count of 0 hides the badge; nonzero counts leave the badge as it is.
		if(mWorkerInfo.order_info.check==0){
			mCheckOrderDbg.hide();
		}
		
		if(mWorkerInfo.order_info.tryon==0){
			mTryonOrderDbg.hide();
		}
	}
	
	
	
	
	/**
	 * 进入工人简历页面
	 */
	@OnClick(R.id.change_worker_resume)
	private void enterWorkerResumePage(){
		enterNextActivity(PublishResumeActivity.class);
	}
	
	/**
	 * 点击查询订单
	 */
	@OnClick(R.id.check_order)
	private void searchOrder(){
		Intent intent=new Intent(this, WorkerAllOrderListActivity.class);
		// The "order" extra tells WorkerAllOrderListActivity which list to open, and "type" marks
		// the caller as a worker.
		intent.putExtra("order", mSearchValue);
		intent.putExtra("type", "worker");
		enterNextActivity(intent);
	}

	/**
	 * 点击劳务订单
	 */
	@OnClick(R.id.labour_order)
	private void labourOrder(){
		Intent intent=new Intent(this, WorkerAllOrderListActivity.class);
		intent.putExtra("order", mLabourValue);
		intent.putExtra("type", "worker");
		enterNextActivity(intent);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Returning from any screen opened here, such as the resume editor or an order list,
		// triggers a fresh home request so the summary is current.
		reloadData();
	}
	

	private void reloadData(){
		sendPostHttpRequest("/index.php?m=Api&c=Worker&a=home",
				WorkerManageCenterResult.class,SELF_PUBLISH_RESUME_MSGWHAT);
	}
	
	/**
	 * 点击浮动切换
	 * @param cb
	 */
	@OnClick(R.id.worker_status_cb)
	private void statusExchangeClick(CheckBox cb){
		// param is the request-parameter map from the base class and is filled before the request
		// is sent.
		param.put("info_id", mWorkerInfo.id);
		param.put("payment_type", mWorkerInfo.payment_type);
		// By the time this runs the tap has already flipped the box, so checked means the user
		// asked to open.
		if (cb.isChecked()) {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo",
					FloatSwitchResult.class, FLOAT_OPEN_WHAT);
		} else {
			sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo",
					FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
		}
		
		// 若网络不可用,恢复点击前的状态
        if(!NetManagerUtil.pingNetIsUsable(this)){
        	// When the network check fails, the box is flipped back to its state before the tap;
        	// the request above has already been issued either way.
        	mWorkerStatusCb.setChecked(!mWorkerStatusCb.isChecked());
        }
	}
	
	/**
	 * 工人订单
	 */
	@OnClick(R.id.check_all_order)
	private void workerAllOrder(){
		Intent intent=new Intent(this, WorkerAllOrderListActivity.class);
		intent.putExtra("order", mOrderValue);
		intent.putExtra("type", "worker");
		enterNextActivity(intent);
	}
	

	/**
	 * 查看帮助教程
	 */
	@OnClick(R.id.help_tutorial)
	private void helpTutorialClick(){
		FangFuUtil.jumpWebActivity(this, "http://m.portal.example/static/help_lesson_worker.html", "帮助教程");
	}
	
	
	/**
	 * 联系我们
	 */
	@OnClick(R.id.contact_service)
	private void contactServiceClick(){
		FangFuUtil.jumpWebActivity(this, "http://m.portal.example/static/contact_us.html", "联系我们");
	}
	
	/**
	 * 立即支付
	 */
	@OnClick(R.id.pay)
	private void immediatePayment(){
		// The worker's id and payment type identify what to pay for, and PayUtil reports success
		// through paySucceed.
		mPayUtil.advancePayment(mWorkerInfo.id, mWorkerInfo.payment_type, 0);
	}
	
	@Override
	public void paySucceed(String id) {
		// Reloads after paying so the pay button and status reflect the server's new state.
		reloadData();
	}
	
	
	
}
