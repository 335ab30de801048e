/*
 * Collects one device-type entry, a category picked from a two-level menu plus an optional
 * certificate name, and hands it to the listener inherited from BaseSelectParamDialog as an
 * OpSkill. convertView binds the views and fills the menu from the cached dictionary. Tapping the
 * type text opens the menu panel, and the menu's complete callback stores the chosen text and the
 * two ids. The confirm button validates the input and builds the OpSkill, then clearView resets
 * the fields and the menu so the next opening starts empty.
 */
package com.velrenex.android.hui.manipulator.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.OpSkill;
import com.velrenex.android.hui.technology.enumeration.AnimationWay;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.hui.technology.util.AnimationUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

/**设备类型选择对话框
 */
public class AddDeviceTypeDialog extends BaseSelectParamDialog implements SecondaryMenuView.OnScreenCompleteListener {


	private SecondaryMenuView mDeviceTypeDtsm;// 设备类型选择控件
	private GeneralEditText mCertNameEt;// 证书名称
	private LinearLayout mDeviceTypeLl;// 设备类型布局
	/**
	 * Null or empty until complete() runs; envelopedData relies on this to tell whether a category
	 * has been chosen.
	 */
	private String mTypeStr;// 选中的类型文本
	private AnimationUtil mAnimationUtil = new AnimationUtil();
	private TextView mDeviceTypeTv;// 显示选中的类型布局
	/**
	 * Set together by complete() from the first and second entries of the menu's value list, and
	 * reset to empty by clearView.
	 */
	private String mMainValue, mSubValue;// 主次类id
	
	
	public AddDeviceTypeDialog(View proxyView, Context context) {
		super(proxyView, context);
	}
	
	
	@Override
	public void showDialog() {
		// Repeats the panel toggle from convertView with both flags false, so each reopening
		// starts the type panel in the state of the first showing. The null check covers a call
		// made before convertView has bound the panel.
		super.showDialog();
		if (mDeviceTypeLl != null)
			mAnimationUtil.toggleMenu(mDeviceTypeLl, AnimationWay.TRANSVERSE, false,
					false, ApplicationUtil.getScreenWidthHeight(mContext).x);
	}

	@Override
	protected int getDialogWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// Multiplies before dividing so integer math keeps precision; a 1920-pixel-high screen
		// gives 1920 * 65 / 100 = 1248.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		// 证书名称
		mCertNameEt = (GeneralEditText) view.getView(R.id.cert_name);
		mCertNameEt.setEditTextGravity(Gravity.RIGHT);
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
		view.setOnClick(R.id.cancel_select_type, this);
		
		// The options come from device_type in the cached dictionary list, so that cache must
		// already be loaded when this view is built. Registering this dialog as listener routes
		// each finished selection to complete().
		mDeviceTypeDtsm = (SecondaryMenuView) view.getView(R.id.device_type_dtsm);
		mDeviceTypeDtsm.setOnScreenCompleteListener(this);
		
			// 设备类型
			mDeviceTypeDtsm.setData(TechnicalUtil.getCacheDictList().data.device_type, false);
			mDeviceTypeTv = (TextView) view.getView(R.id.device_type_tv);
			mDeviceTypeTv.setOnClickListener(this);
			mDeviceTypeLl = (LinearLayout) view.getView(R.id.device_type_ll);
			mAnimationUtil.toggleMenu(mDeviceTypeLl, AnimationWay.TRANSVERSE, false, false,
					ApplicationUtil.getScreenWidthHeight(mContext).x);
			
			TextView mTipTextTv = (TextView) view.getView(R.id.tip_text);
			// The tip only displays the minimum count from InnerConstraintUtil; this dialog does
			// not enforce it.
			mTipTextTv.setText("请至少添加"+InnerConstraintUtil.getInstance().DEVICE_OP_DEVICE_MIN_NUMS+"个");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_device_type;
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
		case R.id.device_type_tv:
			mAnimationUtil.toggleMenu(mDeviceTypeLl,AnimationWay.TRANSVERSE, true, true);
			break;
		case R.id.cancel_select_type:
			mAnimationUtil.toggleMenu(mDeviceTypeLl,AnimationWay.TRANSVERSE, false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回选中的参数
	 */
	private void envelopedData() {
		// An empty certificate name passes without validation; a non-empty one must pass
		// experienceIsLegal.
		if ((mCertNameEt.isEmpty()
				|| InnerConstraintUtil.experienceIsLegal(mContext,
						mCertNameEt.getEditText()))){
			 // A category is required whatever the certificate field holds.
			 if (TextUtils.isEmpty(mTypeStr)) {
				ToastUtil.showToast("请选择设备类别", mContext);
			}else {
				OpSkill skill = new OpSkill();
				skill.op_cert = mCertNameEt.getTextByTrim();
				skill.op_main_device = mMainValue;
				skill.op_sub_device = mSubValue;
				
				// With category "Crane" and certificate "Level 2" the text is "Crane，Level 2";
				// with no certificate it is just "Crane".
				skill.op_skill_text = mTypeStr + (mCertNameEt.isEmpty() ? "" : "，" + skill.op_cert);
				mListener.sureClick(skill);
				// Resetting after the callback means the listener receives the values before they
				// are cleared.
				clearView();
			}
		}
	}

	/**
	 * 清除选中状态
	 */
	private void clearView() {
		GeneralUtil.hideSoftInputFromWindow(mCertNameEt);
		cancelDialog();
		mCertNameEt.clear();
		mTypeStr = "";
		mMainValue = "";
		mSubValue = "";
		// Restores the placeholder prompt shown before any choice, and clearing the menu's record
		// drops the earlier selection from the menu as well.
		mDeviceTypeTv.setText("请选择设备类别");
		mDeviceTypeDtsm.clearRecord();
	}
	
	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenValue) {
		mTypeStr = screenStr;
		// Expects at least two entries in screenValue: index 0 is stored as the main id and index
		// 1 as the sub id.
		mMainValue = screenValue.get(0);
		mSubValue = screenValue.get(1);
		// The panel is closed once a choice is made, then the text view shows the chosen category.
		mAnimationUtil.toggleMenu(mDeviceTypeLl, AnimationWay.TRANSVERSE, false,
				true);
		mDeviceTypeTv.setText(mTypeStr);
	}
}
