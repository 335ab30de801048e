/*
 * Collects a star score, optional text and uploaded images for one order and posts them as a
 * comment. initData reads the order id from the launching intent's "orderId" extra, and initView
 * wires the score view to a tip label and the text box to a live character counter. Image picker
 * results come back through onActivityResult into the image proxy, which supplies the image URLs
 * at submit time. A successful reply sets RESULT_OK and shows a dialog whose confirm button closes
 * the screen.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.UserGradeView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.NoticeDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class OrderRatingActivity extends TianTianBaseRequestUrlActivity implements TextWatcher {

	@ViewById(R.id.btn_rating_submit)
	private Button upload;

	@ViewById(R.id.rating_number_indicator)
	private TextView mNumberIndicatorTv;

	@ViewById(R.id.edt_rating_content)
	private GeneralEditText generalEditText;

	@ViewById(R.id.rating_score)
	private UserGradeView userGradeView;

	@ViewById(R.id.image_list_rating)
	private GridView mImageListGv;

	@ViewById(R.id.tv_rating_msg)
	private TextView ratingMsg;

	private MultipleUploadImageProxy mImageProxy;

	/**
	 * Five tips indexed 0 to 4; the score listener passes score - 1, so a score of 3 shows the tip
	 * at index 2.
	 */
	private String[] ratingTips = new String[] { "不好", "一般", "满意", "比较满意", "非常满意" };

	private int SUBMIT_RETING_CONTENT_MSGWHAT = 1;

	private String mOrderId = "";

	@Override
	public void serviceResult(Message msg) {
		// Only one request is sent from this screen, so every reply is read as a BaseResult
		// without checking msg.what.
		BaseResult baseResult = (BaseResult) msg.obj;
		if(isNetRequestOK(baseResult)){
			// Set before the dialog so the caller gets RESULT_OK once the confirm button finishes
			// this activity.
			setResult(RESULT_OK);
			setShowDialogText("评价成功", "你的评价已经生效。", "我知道了");
		}
	}

	private void setShowDialogText(String title, String context, String sureText) {
		NoticeDialog dialog = new NoticeDialog(this, title, context, sureText);
		OnDialogListener dialogListener = new OnDialogListener() {

			@Override
			public void sureClick(Object content) {
				AppManagerUtil.instance().finishActivity(OrderRatingActivity.this);
			}
		};
		dialog.setOnDialogListener(dialogListener);
		dialog.showDialog(true);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_order_rating;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("评分");
	}

	@Override
	public void initView() {
		// The proxy owns the image grid and keeps the images later read by getUploadImageUrls at
		// submit.
		mImageProxy = new MultipleUploadImageProxy(mImageListGv, R.layout.grid_upload_chid_item_smaller);
		userGradeView.setOnRatingLisenter(new UserGradeView.OnRatingLisenter() {

			@Override
			public void setScore(int score) {
				ratingMsg.setText(getTip(score - 1));

			}
		});
		// 设置监听，限制输入文字的数量
		generalEditText.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		mOrderId = getIntent().getStringExtra("orderId");
		if (mOrderId == null) {
			showToast("客户端异常");
			AppManagerUtil.instance().finishActivity();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results must reach the proxy or the chosen images never join the upload list.
		mImageProxy.dealActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ratingNumber must be in 0 to 4, matching the five entries of ratingTips.
	 */
	private String getTip(int ratingNumber) {
		return ratingTips[ratingNumber];

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Same 200 limit that submitRatingContent enforces with lengthLargerThan(200).
		int maxTextCount = 200;
		int length = s.toString().length();
		if (length > maxTextCount) {
			// Only warns; the text is not cut, so the counter can read e.g. (205/200) and the
			// submit check blocks sending.
			startShakeAnimationAndShowToast(generalEditText, "您输入的内容太长了");
		}
		mNumberIndicatorTv.setText("(" + length + "/" + maxTextCount + ")");

	}

	@OnClick(R.id.btn_rating_submit)
	private void submitRatingContent() {
		// Stops first on no network, then on a zero score, in that order, before any parameter is
		// set.
		if (notNet() || userGradeView.gradeNumberIsZero("请您选择满意度"))
			return;
		LogUtils.d(userGradeView.getMarkGrade());
		if (generalEditText.lengthLargerThan(200)) {
			showToast("您输入的内容太长了");
			return;
		}

		// All four fields go into the inherited param map just before the post that reads them.
		param.put("order_id", mOrderId);
		param.put("score", userGradeView.getMarkGrade());
		param.put("content", generalEditText.getTextNoTrim());
		param.put("image", mImageProxy.getUploadImageUrls());
		// The reply returns through serviceResult with what code 1.
		sendPostHttpRequest("/index.php?m=Api&c=LabourOrder&a=commentOrder", BaseResult.class, SUBMIT_RETING_CONTENT_MSGWHAT);

	}

}
