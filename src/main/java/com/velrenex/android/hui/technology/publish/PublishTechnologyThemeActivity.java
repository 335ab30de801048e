/*
 * Lets a user publish a discussion topic made of a title, an industry chosen on two levels, a
 * skill, body text and optional images. Tapping either title-bar right control validates the
 * required fields, builds a PublishThemeRequest, and posts it as JSON. When the reply reports
 * success, this screen closes and the detail screen for the returned topic id opens. Pickers are
 * created in initData, while the image proxy and the counter listener are set up in initView.
 */
package com.velrenex.android.hui.technology.publish;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.TechnologyThemeDetailActivity;
import com.velrenex.android.hui.technology.mode.receive.PublishThemeResult;
import com.velrenex.android.hui.technology.mode.request.PublishThemeRequest;
import com.velrenex.android.hui.technology.ui.SelectExpertSkillDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发布主题
 */
public class PublishTechnologyThemeActivity extends TianTianBaseRequestUrlActivity implements
		TextWatcher {

	/**
	 * Message code tying the publish request to its case in serviceResult.
	 */
	private final int PUBLISH_TECHNOLOGY_THEME_MSGWHAT = 1;

	@ViewById(R.id.photo_desc_igv)
	private ImplantGridView mPhotoDescIgv;
	private MultipleUploadImageProxy mMultipleUploadImagesProxy;		//多张图片上传

	@ViewById(R.id.user_industry)
	private EditText mUserIndustryEt;
	private SelectSecondDataDialog mSelectPublishThemeIndustryDialog; // 专题的行业
	
	@ViewById(R.id.user_export_skill)
	private EditText mUserExportSkillEt;
	private SelectExpertSkillDialog mExpertSkillSelectDialog;
	
	@ViewById(R.id.publish_title_get)
	private GeneralEditText mPublishTitleGet;
	
	@ViewById(R.id.user_publish_content)
	private GeneralEditText mPublishContentGet;
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;

	@Override
	public void serviceResult(final Message msg) {
		switch (msg.what) {
		case PUBLISH_TECHNOLOGY_THEME_MSGWHAT:
			PublishThemeResult publishThemeResult = (PublishThemeResult) msg.obj;
			if (isNetRequestOK(publishThemeResult)) {
				// The form is closed first, then the new topic's detail opens with the id from the
				// reply, so going back skips the form.
				AppManagerUtil.instance().finishActivity(this);
				Intent intent = new Intent(this, TechnologyThemeDetailActivity.class);
				intent.putExtra("TIANTIAN_BEAN_KEY", publishThemeResult.id);
				enterNextActivity(intent);
			}else {
				showToast(publishThemeResult.errmsg);
			}
			break;
		}
	}

	@Override
	protected int getContentViewId() {
		// The soft-input mode is set here so it applies before the layout is inflated; the window
		// pans instead of resizing when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return R.layout.activity_publish_technology_theme;
	}

	@Override
	public void initTitle() {
		LogUtils.d("PublishTechnologyThemeActivity");
		titleBar.setTitle("发布主题");
		titleBar.setRightText("发布");
	}

	@Override
	public void initView() {
		mMultipleUploadImagesProxy = new MultipleUploadImageProxy(mPhotoDescIgv);
		mPublishContentGet.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		// The industry picker is built from the cached dictionary list, so that cache must already
		// be loaded when this screen starts.
		mSelectPublishThemeIndustryDialog = new SelectSecondDataDialog(mUserIndustryEt,this,TechnicalUtil.getCacheDictList().data.industry);
		mExpertSkillSelectDialog = new SelectExpertSkillDialog(mUserExportSkillEt,this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mMultipleUploadImagesProxy.dealActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both right title-bar controls run the same publish action.
	 */
	@OnClick({R.id.customer_right_button, R.id.right_tv})
	private void titleRightPublishClick(){
		// The checks run in the order title, industry, skill, content, and stop at the first empty
		// field; images are optional.
		if (mPublishTitleGet.checkIsEmpty()) {
			return;
		}
		
		if (checkEditTextIsEmpty(mUserIndustryEt)) {
			return ;
		}
		
		if (checkEditTextIsEmpty(mUserExportSkillEt)) {
			return ;
		}
		
		if (mPublishContentGet.checkIsEmpty()) {
			return;
		}
		PublishThemeRequest	request = new PublishThemeRequest();
		request.topic_title = mPublishTitleGet.getTextByTrim();
		// The publisher name comes from the logged-in member's info, not from a form field.
		request.publish_name = getUserInfo().member_name;
		request.topic_image = mMultipleUploadImagesProxy.getUploadImageUrls();
		
		request.topic_skill = mExpertSkillSelectDialog.getFirstValue();
		request.topic_skill_text = mExpertSkillSelectDialog.getFirstStr();
		
		// Both industry levels are sent as a value and its display text, as is the skill.
		request.topic_industry_1 = mSelectPublishThemeIndustryDialog.getFirstValue();
		request.topic_industry_text_1 = mSelectPublishThemeIndustryDialog.getFirstStr();
		
		request.topic_industry_2 = mSelectPublishThemeIndustryDialog.getSecondValue();
		request.topic_industry_text_2 = mSelectPublishThemeIndustryDialog.getSecondStr();
		request.publish_content = mPublishContentGet.getTextNoTrim();
		
		// The progress dialog is shown before the request is sent, while the reply goes to
		// serviceResult.
		DialogUtil.showProgressDialog(this, "玩命提交中...");
		param.put("data", JSONHelpUtil.toJSON(request));
		sendPostHttpRequest("/index.php?m=Api&c=Topic&a=publishTopic", PublishThemeResult.class, PUBLISH_TECHNOLOGY_THEME_MSGWHAT);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the trimmed content against a shown limit of 500, only as display, e.g. " hi "
		// shows "(2/500)".
		int length = s.toString().trim().length();
		mNumberIndicatorTv.setText("(" + length + "/500)");
	}
}
