/*
 * Lets the user add extra commission to a published demand and then go on to payment. initView
 * reads the demand id and attaches this activity as watcher on the amount input. initData fetches
 * the current commission, and showInitResult stores it in mAdditionalFee and fills the header
 * texts and the extra_cost grid. As the amount changes, onTextChanged recomputes the new total
 * from mAdditionalFee. The confirm button posts the amount, and a successful reply opens
 * UserPayDemandActivity. Both server replies arrive in serviceResult, told apart by msg.what.
 */
package com.velrenex.android.hui.technology;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.adapter.AdditionItemAdapter;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.receive.AdditionalFeeResult;
import com.velrenex.android.hui.technology.mode.receive.DemandSubmitResult;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.GeneralEditText;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/** 追加佣金 */
public class AdditionalFeeActivity extends TianTianBaseRequestUrlActivity
		implements TextWatcher {

	/** 初始化追加佣金信息 */
	private static final int INIT_ADDITION_FEE_MSGWHAT = 0x01;
	/** 发布附加金额 */
	private static final int EXTRA_DEMAND_COST_MSGWHAT = 0x02;
	@ViewById(R.id.demand_date)
	private TextView mDemandDateTv;
	@ViewById(R.id.demand_type)
	private TextView mDemandTypeTv;
	@ViewById(R.id.demand_title)
	private TextView mDemandTitleTv;
	@ViewById(R.id.addition_fee_desc)
	private TextView mAdditionFeeDescTv;
	@ViewById(R.id.additional_fee_get)
	private GeneralEditText mAdditionalFeeGet;
	@ViewById(R.id.additional_fee_igv)
	private ImplantGridView mAdditionalFeeIgv;
	private String mDemandId;
	private AdditionItemAdapter mAdapter;
	/**
	 * Set only by showInitResult and null until the init reply arrives; onTextChanged reads it for
	 * every recalculation.
	 */
	private AdditionalFeeResult.AdditionalFee mAdditionalFee;
	/**
	 * Formats amounts to two decimals, e.g. 2.5 becomes "2.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case INIT_ADDITION_FEE_MSGWHAT:
			AdditionalFeeResult initResult = (AdditionalFeeResult) msg.obj;
			if (isNetRequestOK(initResult))
				showInitResult(initResult);
			break;
		case EXTRA_DEMAND_COST_MSGWHAT:
			DemandSubmitResult publishResult = (DemandSubmitResult) msg.obj;
			if (isNetRequestOK(publishResult)) {
				// 跳转到支付页面
				TechnicalUtil.pageJump = PageJump.BACK;
				Bundle bundle = new Bundle();
				// The whole submit result is passed to the payment page under the same key this
				// activity reads its own id from.
				bundle.putSerializable("TIANTIAN_BEAN_KEY", publishResult);
				enterNextActivity(UserPayDemandActivity.class, bundle);
			} else {
				showToast(publishResult.errmsg);
			}
			break;
		default:
			break;
		}

	}

	private void showInitResult(AdditionalFeeResult result) {
		mAdditionalFee = result.data.info;
		mDemandTypeTv.setText("服务类别：" + mAdditionalFee.demand_type_text);
		mDemandDateTv.setText(mAdditionalFee.publish_date);
		mDemandTitleTv.setText(mAdditionalFee.demand_title);
		// Type 3 demands carry a per-share commission, so their text also shows the amount per
		// share.
		if (mAdditionalFee.demand_type == 3)
			mAdditionFeeDescTv.setText("该需求原有总佣金为"
					+ mAdditionalFee.demand_cost_text
					+ "，即每份佣金" + mAdditionalFee.demand_cost_per + "元");
		else
			mAdditionFeeDescTv.setText("该需求原有佣金为"
					+ mAdditionalFee.demand_cost_text);

		// The adapter receives the amount input along with the extra_cost list.
		mAdapter = new AdditionItemAdapter(AdditionalFeeActivity.this,
				mAdditionalFee.extra_cost, mAdditionalFeeGet);
		mAdditionalFeeIgv.setAdapter(mAdapter);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_addition_fee;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("追加佣金");
	}

	@Override
	public void initView() {
		// initData sends this same id, so it must be read here first.
		mDemandId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		mAdditionalFeeGet.addTextChangedListener(this);
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// 请求
		param.put("id", mDemandId);
		sendPostHttpRequest("/index.php?m=Api&c=Demand&a=initExtraCost",
				AdditionalFeeResult.class, INIT_ADDITION_FEE_MSGWHAT);
	}

	/**
	 * 确定按钮点击事件
	 */
	@OnClick(R.id.sure_bt)
	private void sureBtClick() {
		// Only emptiness is checked here; the trimmed text is sent as the cost without numeric
		// validation.
		if (!mAdditionalFeeGet.checkIsEmpty()) {
			// 请求
			param.put("id", mDemandId);
			param.put("cost", mAdditionalFeeGet.getTextByTrim());
			sendPostHttpRequest("/index.php?m=Api&c=Demand&a=extraDemandCost",
					DemandSubmitResult.class, EXTRA_DEMAND_COST_MSGWHAT);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Clearing the input restores the original description shown by showInitResult.
			if (TextUtils.isEmpty(s.toString())) {
				if (mAdditionalFee.demand_type == 3)
					mAdditionFeeDescTv.setText("该需求原有总佣金为"
							+ mAdditionalFee.demand_cost_text
							+ "，即每份佣金" + mAdditionalFee.demand_cost_per + "元");
				else
					mAdditionFeeDescTv.setText("该需求原有佣金为"
							+ mAdditionalFee.demand_cost_text);
			} else {
				double inputFee = Double.parseDouble(s.toString());
				// 类型3按份数计算佣金
				if (mAdditionalFee.demand_type == 3) {
					// Per-share case: with doc_quantity 10, input 2 and demand_cost 100, the total
					// becomes 10 * 2 + 100 = 120.00, and the per-share amount becomes
					// demand_cost_per + 2.
					double allPrice = mAdditionalFee.doc_quantity * inputFee
							+ mAdditionalFee.demand_cost;
					mAdditionFeeDescTv.setText("该需求原有总佣金为"
							+ mAdditionalFee.demand_cost_text
							+ "，即每份佣金"
							+ mAdditionalFee.demand_cost_per
							+ "元,在您为每份追加"
							+ df.format(inputFee)
							+ "元后，总佣金将变为"
							+ df.format(allPrice)
							+ "元"
							+ "，即每份佣金"
							+ df.format(mAdditionalFee.demand_cost_per
									+ inputFee) + "元。");
				} else {
					// Single-amount case: input 5 on demand_cost 50 gives 55.00.
					double allPrice = inputFee + mAdditionalFee.demand_cost;
					mAdditionFeeDescTv.setText("该需求原有佣金为"
							+ mAdditionalFee.demand_cost_text + ",在您追加"
							+ df.format(inputFee) + "元后，佣金将变为"
							+ df.format(allPrice) + "元。");
				}
			}

		} catch (Exception e) {
			// Reached when the text does not parse as a number, or when typing starts before the
			// init reply has set mAdditionalFee; the toast appears only for non-empty input.
			if (!TextUtils.isEmpty(s.toString()))
				showToast("请输入正确的金额");
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
