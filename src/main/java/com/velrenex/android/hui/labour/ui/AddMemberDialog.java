/*
 * Collects one team member's name and phone number and hands a filled Member to the inherited
 * listener on confirm. convertView wires the two fields, the confirm and cancel buttons and a hint
 * label; onClick routes confirm to envelopedData, which validates the input, builds the Member,
 * closes the dialog and resets the fields.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.Member;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

public class AddMemberDialog extends BaseSelectParamDialog {

	private GeneralEditText mMemberNameEt;
	private GeneralEditText mMemberPhoneEt;
	
	public AddMemberDialog(View proxyView, Context context) {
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
		mMemberNameEt = view.getView(R.id.member_name);
		mMemberNameEt.setEditTextGravity(Gravity.RIGHT);
		
		mMemberPhoneEt = view.getView(R.id.member_phone);
		mMemberPhoneEt.setEditTextGravity(Gravity.RIGHT);
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
		
		TextView mAllowNumberTv = view.getView(R.id.allow_add_number_tv);
		// The hint text depends on the InnerConstraintUtil instance. Without one, the label is
		// made INVISIBLE, which keeps its layout space, and no minimum count is shown.
		if(InnerConstraintUtil.getInstance()!=null){
			mAllowNumberTv.setText("请至少添加"+InnerConstraintUtil.getInstance().TEAM_WORKER_NUMS_MIN_LENGTH+"个成员");
		}else{
			mAllowNumberTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_team_member;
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
		// The name must be non-empty and pass the name rule before the phone is checked. Any
		// failing check leaves the dialog open with its input intact.
		if(!mMemberNameEt.checkIsEmpty() && InnerConstraintUtil.nameIsLegal(mContext, mMemberNameEt.getTextByTrim())){
			if(mMemberPhoneEt.checkIsPhone()){
				Member member = new Member();
				member.worker_name = mMemberNameEt.getTextByTrim();
				member.worker_cell_phone = mMemberPhoneEt.getTextByTrim();
				// assemblyDesc runs before sureClick, so the listener receives the member after
				// that step.
				member.assemblyDesc();
				mListener.sureClick(member);
				
				GeneralUtil.hideSoftInputFromWindow(mMemberPhoneEt);
				
				// Closing comes before clearing, so a reused instance reopens with empty fields.
				cancelDialog();
				mMemberNameEt.clear();
				mMemberPhoneEt.clear();
				
			}
		}
	}
}
