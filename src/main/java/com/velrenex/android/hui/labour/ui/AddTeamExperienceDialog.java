/*
 * Collects the name of one past team project and passes it as a team Experience to the inherited
 * listener. convertView wires the single name field, the confirm and cancel buttons and a label
 * showing the maximum number of projects. On confirm, envelopedData validates the name, then
 * builds the Experience, closes the dialog and clears the field.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.Experience;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

public class AddTeamExperienceDialog extends BaseSelectParamDialog {

	private GeneralEditText mProjectNameEt;
	private TextView mAllowNumberTv;
	
	public AddTeamExperienceDialog(View proxyView, Context context) {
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
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
		
		mAllowNumberTv = view.getView(R.id.allow_add_number_tv);
		// The maximum comes from the InnerConstraintUtil instance; when that is null the label is
		// made INVISIBLE, keeping its layout space.
		if(InnerConstraintUtil.getInstance()!=null){
			mAllowNumberTv.setText("最多可添加"+InnerConstraintUtil.getInstance().TEAM_EXPERIENCE_MAX_LENGTH+"个");
		}else{
			mAllowNumberTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_team_experience;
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
		// Because of short-circuiting, the experience rule runs only on a non-empty field; either
		// failure leaves the dialog open.
		if(!mProjectNameEt.checkIsEmpty() && InnerConstraintUtil.experienceIsLegal(mContext, mProjectNameEt.getEditText())){
			Experience experience = new Experience();
			// Only the trimmed project name is set, and no description step is called, unlike the
			// résumé variant.
			experience.project_name = mProjectNameEt.getTextByTrim();
			mListener.sureClick(experience);
			
			GeneralUtil.hideSoftInputFromWindow(mProjectNameEt);
			
			// Clearing after closing means this instance reopens with an empty field.
			cancelDialog();
			mProjectNameEt.clear();
		}
	}
}
