/*
 * Collects a project name and a job name, validates both, and passes them to the inherited
 * listener as an OpExperience whose description is built by assemblyDesc. convertView binds the
 * two right-aligned inputs, the buttons and the tip, and onClick routes the confirm and cancel
 * buttons. After a successful confirm the keyboard is hidden, the dialog is closed and both inputs
 * are emptied, so the next showing starts blank.
 */
package com.velrenex.android.hui.manipulator.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.OpExperience;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

/**添加项目经验对话框
 */
public class AddExperienceDialog extends BaseSelectParamDialog {


	private GeneralEditText mProjectNameEt;// 项目名称
	private GeneralEditText mProjectJobEt;// 所在岗位名称
	private TextView mTipTextTv;// 提示
	
	
	public AddExperienceDialog(View proxyView, Context context) {
		super(proxyView, context);
	}
	

	@Override
	protected int getDialogWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// Same sizing as the device-type dialog: 65% of the screen height, e.g. 1920 * 65 / 100 =
		// 1248 pixels.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		// 项目名称
		mProjectNameEt = (GeneralEditText) view.getView(R.id.project_name);
		mProjectNameEt.setEditTextGravity(Gravity.RIGHT);
		mProjectJobEt = (GeneralEditText) view.getView(R.id.project_job);
		mProjectJobEt.setEditTextGravity(Gravity.RIGHT);
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
		mTipTextTv = (TextView) view.getView(R.id.tip_text);
		// The tip only shows the maximum count from InnerConstraintUtil; nothing here stops adding
		// more.
		mTipTextTv.setText("最多可添加"+InnerConstraintUtil.getInstance().DEVICE_OP_EXPERIENCE_MAX_NUMS+"个");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_manipulator_experience;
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
		default:
			break;
		}
	}


	/**
	 * 返回选中的参数
	 */
	private void envelopedData() {
		// The project name is checked with experienceIsLegal and the job with deviceTypeIsLegal;
		// because of &&, the job is checked only once the name has passed.
		if ((InnerConstraintUtil.experienceIsLegal(mContext,
						mProjectNameEt.getEditText()))
				&& (InnerConstraintUtil.deviceTypeIsLegal(mContext,
						mProjectJobEt.getEditText()))) {
			OpExperience experience = new OpExperience();
			experience.project_name = mProjectNameEt.getTextByTrim();
			// The job text is stored in device_name.
			experience.device_name = mProjectJobEt.getTextByTrim();
			// Runs after both fields are set, so the description can be built from them before the
			// object reaches the listener.
			experience.assemblyDesc();
			mListener.sureClick(experience);
			GeneralUtil.hideSoftInputFromWindow(mProjectNameEt);
			cancelDialog();
			mProjectNameEt.clear();
			mProjectJobEt.clear();
		}
	}

}
