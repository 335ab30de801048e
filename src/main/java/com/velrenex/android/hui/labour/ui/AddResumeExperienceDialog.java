/*
 * Collects a résumé work-experience entry (project description and position held) and passes it as
 * an Experience to the inherited listener. convertView wires both fields, the confirm and cancel
 * buttons and a hint label showing the maximum number of entries. On confirm, envelopedData checks
 * each field against its own rule, builds the Experience, closes the dialog and clears the inputs.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.request.PublishResumeData.Experience;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

public class AddResumeExperienceDialog extends BaseSelectParamDialog {

	private GeneralEditText mProjectNameEt;
	private GeneralEditText mProjectJobEt;
	
	
	public AddResumeExperienceDialog(View proxyView, Context context) {
		super(proxyView, context);
	}

	@Override
	protected int getDialogWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		return ApplicationUtil.getScreenWidthHeight(mContext).y*65/100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		mProjectNameEt = view.getView(R.id.project_name);
		mProjectNameEt.setEditTextGravity(Gravity.RIGHT);
		
		mProjectJobEt = view.getView(R.id.project_job);
		mProjectJobEt.setEditTextGravity(Gravity.RIGHT);
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
		
		TextView mAllowNumberTv = view.getView(R.id.allow_add_number_tv);
		// With no InnerConstraintUtil instance there is no maximum to show, so the label is hidden
		// but keeps its space.
		if(InnerConstraintUtil.getInstance()!=null){
			mAllowNumberTv.setText("最多可添加"+InnerConstraintUtil.getInstance().WORKER_EXPERIENCE_MAX+"个");
		}else{
			mAllowNumberTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_resume_experience;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_select:
			envelopedData();
			break;
		case R.id.cancel_select:
			cancelDialog();
			break;
		}
		
	}
	
	private void envelopedData(){
		// There is no separate empty check here. Each rule receives the raw EditText, and a false
		// result returns early, leaving the dialog open with its input as typed.
		if(!InnerConstraintUtil.experienceIsLegal(mContext, mProjectNameEt.getEditText())){return;}
		if(!InnerConstraintUtil.resumeWorkJobIsLegal(mContext, mProjectJobEt.getEditText())){return;}
		
		Experience experience = new Experience();
		// Both values are trimmed field text, and assemblyDesc is called before the listener sees
		// the object.
		experience.exp_desc = mProjectNameEt.getTextByTrim();
		experience.exp_position = mProjectJobEt.getTextByTrim();
		experience.assemblyDesc();
		mListener.sureClick(experience);
		
		GeneralUtil.hideSoftInputFromWindow(mProjectNameEt);
		
		// The dialog closes first and is then cleared, so the same instance can be shown again for
		// the next entry.
		cancelDialog();
		mProjectNameEt.clear();
		mProjectJobEt.clear();
	}
}
