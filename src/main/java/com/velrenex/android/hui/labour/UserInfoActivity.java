/*
 * Shows and completes the member's profile. initData posts a member-detail request and reads the
 * cached InnerConfig. The reply goes through serviceResult to showUserInfo, which either locks the
 * fields and stores the name in the saved user_info when is_account_complete is 1, or makes the
 * form editable and builds the sex, birth date and native place pickers. The submit button
 * validates and posts the chosen values, and a success reply triggers a fresh detail request.
 * Avatar changes go through UploadHeadImageProxy, which receives activity results and reports back
 * through mHandler; phone changes return through request code 1000.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.UserInfoResult;
import com.velrenex.android.hui.labour.ui.SelectNativePlaceDialog;
import com.velrenex.android.hui.labour.ui.SelectSingleParamDialog;
import com.velrenex.android.hui.labour.ui.SelectTimeParamDialog;
import com.velrenex.android.other.MyQRCodeActivity;
import com.velrenex.android.other.UserPhoneChangeActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.InnerConfig;
import com.velrenex.android.other.ui.proxy.UploadHeadImageProxy;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.CircularImageView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class UserInfoActivity extends TianTianBaseRequestUrlActivity {

	/**
	 * Message what codes: 0x01 is member detail, 0x02 profile completion and 0x08 avatar upload.
	 */
	private final int REQUEST_MEMBER_INFOR_MSGWHAT = 0X01;
	private final int EXCHANGE_INFOR_MSGWHAT = 0X02;
	/**
	 * Cached config that holds the name length limits; it may be null, and exchangeUserInfo checks
	 * for that before use.
	 */
	private InnerConfig mInnerConfig;

	@ViewById(R.id.user_logo)
	private CircularImageView mUserLogoBciv;

	@ViewById(R.id.user_from)
	private View mRootView;

	@ViewById(R.id.user_phone)
	private TextView mUserPhoneTv;

	@ViewById(R.id.user_sex)
	private EditText mUserSexEt;

	@ViewById(R.id.user_age)
	private EditText mUserAgeTv;

	@ViewById(R.id.user_from)
	private TextView mUserFromTv;

	@ViewById(R.id.user_name)
	private EditText mUserNameEt;

	private SelectSingleParamDialog mSelectSexDialog;

	private SelectTimeParamDialog mSelectBirthdayDialog;

	private SelectNativePlaceDialog mSelectNativePlaceDialog;

	@ViewById(R.id.submit_user_name)
	private Button submitButton;

	private final int UPLOAD_USER_ICON_MSG_WHAT = 0X08;
	
	private UploadHeadImageProxy mUploadHeadImageProxy;

	@Override
	public void initTitle() {
		titleBar.setTitle("我的资料");
	}

	@Override
	public void initView() {
		// The proxy posts the image to the avatar endpoint and sends its result to mHandler under
		// code 0x08; mHandler is a field initializer, so it already exists when initView runs.
		mUploadHeadImageProxy = new UploadHeadImageProxy(mUserLogoBciv, "/index.php?m=Api&c=Member&a=userUploadAvatar", UPLOAD_USER_ICON_MSG_WHAT, mHandler);
	}
	
	@ShowLoadingView
	@Override
	public void initData() {
		requestUserInfo();
		// Read after the request is sent; the config is only used later, when the user submits.
		mInnerConfig = getCacheByDataBase(InnerConfig.class);
	}
	
	private void requestUserInfo() {
		sendPostHttpRequest("/index.php?m=Api&c=Member&a=memberInfoDetail",
				UserInfoResult.class, REQUEST_MEMBER_INFOR_MSGWHAT);
	}

	/**
	 * Handles only the avatar upload reply, logging errmsg and passing the result to
	 * isNetRequestOK; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOAD_USER_ICON_MSG_WHAT:
				BaseResult baseResult = (BaseResult) msg.obj;
				LogUtils.d("baseResult ==" + baseResult.errmsg);
				isNetRequestOK(baseResult);
				break;
			}

		}

	};

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case REQUEST_MEMBER_INFOR_MSGWHAT:
			UserInfoResult userInfoResult = (UserInfoResult) msg.obj;
			if (isNetRequestOK(userInfoResult)) {
				showUserInfo(userInfoResult.data);
			}
			break;
		case EXCHANGE_INFOR_MSGWHAT: {
			BaseResult exchangeResult = (BaseResult) msg.obj;
			if(isNetRequestOK(exchangeResult)) {
				requestUserInfo();
			}
			break;
		}
		case UPLOAD_USER_ICON_MSG_WHAT:
			BaseResult baseResult = (BaseResult) msg.obj;
			LogUtils.d("baseResult ==" + baseResult.errmsg);
			isNetRequestOK(baseResult);

			break;
			
		}

	}

	private void showUserInfo(UserInfoResult.UserInfo data) {
		// A value of 1 means the profile is already complete, so the fields are filled and locked
		// and the submit button is hidden; any other value leaves the form editable.
		if(data.is_account_complete == 1) {
			GeneralUtil.setViewGone(submitButton);
			// member_sex 1 shows the first picker option and anything else the second;
			// exchangeUserInfo maps the choice back the same way.
			mUserSexEt.setText(data.member_sex == 1 ? "男" : "女");
			mUserAgeTv.setText(data.member_birth);
			mUserFromTv.setText(data.member_native_place_text);
			mUserNameEt.setText(data.member_real_name);
			
			removeFunctions();
			// Updates the stored MemberInfo so that other screens see the account as complete,
			// with the real name, without a new request.
			MemberInfo memberInfo = getUserInfo();
			memberInfo.is_account_complete = 1;
			memberInfo.member_name = data.member_real_name;
			saveParam("user_info", memberInfo);
			
		} else {
			GeneralUtil.setViewVisible(submitButton);
			mUserNameEt.setEnabled(true);
							
			// The pickers are created only in this branch, and the submit button that uses them is
			// visible only here.
			mSelectSexDialog = new SelectSingleParamDialog(mUserSexEt, "选择性别", "男", "女");
			mSelectBirthdayDialog = new SelectTimeParamDialog(mUserAgeTv, "出生日期");
			mSelectBirthdayDialog.setScrollToCurrentYear(1980);
			mSelectNativePlaceDialog = new SelectNativePlaceDialog(mUserFromTv);
		}

		mUserPhoneTv.setText(data.member_cell_phone);

		ImageUtil.getInstance(this).display(mUserLogoBciv,
				data.member_avatar);
	}
	
	private void removeFunctions() {
		// Disabling the fields and clearing their click listeners stops editing, and the pickers
		// are then dropped.
		mUserNameEt.setEnabled(false);
		
		mUserSexEt.setEnabled(false);
		mUserSexEt.setOnClickListener(null);
		
		mUserAgeTv.setEnabled(false);
		mUserAgeTv.setOnClickListener(null);
		
		mUserFromTv.setEnabled(false);
		mUserFromTv.setOnClickListener(null);
		
		mSelectSexDialog = null;
		mSelectBirthdayDialog = null;
		mSelectNativePlaceDialog = null;
	}

	/**
	 * 完善用户信息
	 */
	@OnClick(R.id.submit_user_name)
	private void exchangeUserInfo() {
		// Checks run in the order name, name length, sex, birth date, native place, and each
		// failure stops the checks after it; an unpicked birth date or place shows that field's
		// current text as a toast.
		if (!checkEditTextIsEmpty(mUserNameEt)) {
			String userName = getTextByEditText(mUserNameEt);

			// Length limits apply only when the config is loaded and both limits are non-zero;
			// with min 2 and max 10, a 1-character name is rejected as too short, an 11-character
			// name as too long, and lengths 2 through 10 pass.
			if (mInnerConfig != null
					&& (mInnerConfig.MEMBER_REAL_NAME_MIN_LENGTH != 0 && mInnerConfig.MEMBER_REAL_NAME_MAX_LENGTH != 0)) {
				if (mInnerConfig.MEMBER_REAL_NAME_MIN_LENGTH > userName.length()) {
					showToast("姓名太短,请填写真实姓名");
					return;
				} else if (mInnerConfig.MEMBER_REAL_NAME_MAX_LENGTH < userName.length()) {
					showToast("姓名太长,请填写真实姓名");
					return;
				}

			}
			if (!checkEditTextIsEmpty(mUserSexEt)) {
				if (!mSelectBirthdayDialog.isSelect()) {
					showToast(mUserAgeTv.getText().toString());
				} else if (!mSelectNativePlaceDialog.isSelect()) {
					showToast(mUserFromTv.getText().toString());
				} else {
					param.put("member_real_name",
							getTextByEditText(mUserNameEt));
					// Picker index 0 is sent as "1" and any other index as "2".
					param.put("member_sex",
							mSelectSexDialog.getValue() == 0 ? "1" : "2");
					param.put("member_birth", mUserAgeTv.getText().toString());
					// The four place ids come from the native place picker's province, city, area
					// and village selections.
					param.put("native_place_province",
							mSelectNativePlaceDialog.getProviceId());
					param.put("native_place_city",
							mSelectNativePlaceDialog.getCityId());
					param.put("native_place_country",
							mSelectNativePlaceDialog.getAreaId());
					param.put("native_place_town",
							mSelectNativePlaceDialog.getVillageId());

					DialogUtil.showProgressDialog(this, "请稍后...");
					sendPostHttpRequest(
							"/index.php?m=Api&c=Member&a=memberInfoComplete",
							BaseResult.class, EXCHANGE_INFOR_MSGWHAT);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1000 is the phone change screen, and only RESULT_OK updates the phone text from the
		// "phone" extra; any other request code goes to the avatar proxy.
		if (requestCode == 1000) {
			if(resultCode == RESULT_OK) {
				mUserPhoneTv.setText(data.getStringExtra("phone"));
			}
		} else {
			mUploadHeadImageProxy.dealActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_info;
	}
	
	/**
	 * 修改手机号
	 */
	@OnClick(R.id.user_phone_change)
	public void toChangeUserPhone() {
		enterNextActivityForResult(UserPhoneChangeActivity.class, 1000);
	}
	
	/**
	 * 我的二维码
	 */
	@OnClick(R.id.user_myqrcode)
	public void toMyQRCode() {
		enterNextActivity(MyQRCodeActivity.class);
	}
}
