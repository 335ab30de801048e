/*
 * Form for publishing a theme, with a title, an industry and a skill chosen through two-level
 * dialogs filled from the cached dictionary, uploaded images, and a content body with a live
 * character count. Tapping the title bar's right text checks the required fields, packs them into
 * a PublishThemeRequest sent as JSON in the data parameter, and posts it. The reply comes back
 * through serviceResult under PUBLISH_TECHNOLOGY_THEME_MSGWHAT. On success the form closes, the
 * new theme's detail screen opens and the home list is flagged for refresh.
 */
package com.velrenex.android.hui.costing;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.PublishThemeResult;
import com.velrenex.android.hui.technology.mode.request.PublishThemeRequest;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * 发表玩命主题
 */
public class PublishThemeActivity extends TianTianBaseRequestUrlActivity implements TextWatcher{

	/** 玩命主题标题  */
	@ViewById(R.id.publish_title_get)
	private GeneralEditText mPublishTitleGet;

	/** 上传的图片 */
	@ViewById(R.id.photo_desc_igv)
	private ImplantGridView mPhotoDescIgv;

	/**
	 * Owns the image grid: it needs activity results forwarded to it and supplies the uploaded
	 * image URLs on submit.
	 */
	private MultipleUploadImageProxy mMultipleUploadImagesProxy;

	@ViewById(R.id.user_industry)
	private EditText mUserIndustryEt;

	@ViewById(R.id.user_export_skill)
	private EditText mUserExportSkillEt;
	/**
	 * Each dialog is bound to its EditText and later gives the first-level and second-level values
	 * for the request.
	 */
	private SelectSecondDataDialog mSelectPublishThemeIndustryDialog;
	private SelectSecondDataDialog mSkillSelectDialog;

	/** 主题详情 */
	@ViewById(R.id.user_publish_content)
	private GeneralEditText mPublishContentGet;

	/** 字数指示器 */
	@ViewById(R.id.number_indicator)
	private TextView mNumberIndicatorTv;


	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case PUBLISH_TECHNOLOGY_THEME_MSGWHAT:
				// Success opens ThemeDetailActivity with the new topic_id as the TIANTIAN_BEAN_KEY
				// extra; failure shows the server's errmsg.
				PublishThemeResult result=(PublishThemeResult) msg.obj;
				if(isNetRequestOK(result)){
					AppManagerUtil.instance().finishActivity(this);
					Intent intent=new Intent(this, ThemeDetailActivity.class);
					intent.putExtra("TIANTIAN_BEAN_KEY", result.data.topic_id);
					enterNextActivity(intent);
					//客户端成功发表主题之后,首页的主题列表开始刷新  
					TechnicalUtil.isNeedRefreshData=true;
				}else{
					showToast(result.errmsg);
				}
				break;
		}
	}
	
	/**
	 * Tags the publish request so its result lands in the matching serviceResult case.
	 */
	private final int PUBLISH_TECHNOLOGY_THEME_MSGWHAT=1;
	@Override
	protected int getContentViewId() {
		// Pan mode keeps the focused field visible above the keyboard instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return R.layout.activity_publish_technology_theme;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("发布主题");
	}

	@Override
	public void initView() {
		mMultipleUploadImagesProxy=new MultipleUploadImageProxy(mPhotoDescIgv);
		
		mPublishContentGet.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		// Industry and skill options come from the cached dictionary's industry and team_skill
		// lists.
		mSelectPublishThemeIndustryDialog=new SelectSecondDataDialog(mUserIndustryEt, this, TechnicalUtil.getCacheDictList().data.industry);
		mSkillSelectDialog=new SelectSecondDataDialog(mUserExportSkillEt, this, TechnicalUtil.getCacheDictList().data.team_skill);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the image proxy can handle the activity results it relies on.
		mMultipleUploadImagesProxy.dealActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick(R.id.right_tv)
	private void titleRightPublishClick(){
		//对必填项空判断  
		if(mPublishTitleGet.checkIsEmpty()){
			return ;
		}
		
		if(checkEditTextIsEmpty(mUserIndustryEt)){
			return ;
		}
		
		if(checkEditTextIsEmpty(mUserExportSkillEt)){
			return ;
		}
		
		if(mPublishContentGet.checkIsEmpty()){
			return ;
		}
		
		PublishThemeRequest request=new PublishThemeRequest();

		// The title is trimmed, while the content below is sent as typed with its whitespace kept.
		request.topic_title=mPublishTitleGet.getTextByTrim();

		request.topic_images=mMultipleUploadImagesProxy.getUploadImageUrls();
		//玩命技能
		request.topic_main_skill=mSkillSelectDialog.getFirstValue();
		request.topic_sub_skill=mSkillSelectDialog.getSecondValue();

		request.topic_main_industry=mSelectPublishThemeIndustryDialog.getFirstValue();
		request.topic_sub_industry=mSelectPublishThemeIndustryDialog.getSecondValue();

		request.topic_content=mPublishContentGet.getTextNoTrim();

		DialogUtil.showProgressDialog(this,"玩命提交中...");
		// The whole request goes as one JSON string under data.
		param.put("data", JSONHelpUtil.toJSON(request));
		sendPostHttpRequest("/index.php?m=Api&c=CostForum&a=publishTheme", PublishThemeResult.class, PUBLISH_TECHNOLOGY_THEME_MSGWHAT);

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts the trimmed text, so leading and trailing spaces are not counted; for example, "
		// abc " shows (3/500).
		int length=s.toString().trim().length();
		mNumberIndicatorTv.setText("("+length+"/500)");
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
