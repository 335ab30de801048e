/*
 * Dialog form for entering a new insured person: convertView binds the name, phone and ID-card
 * inputs and the male radio button, and routes the confirm and cancel buttons to onClick. On
 * confirm the inputs are validated and, only if every check passes, packed into an InsuranceMember
 * handed to the inherited mListener, after which the dialog closes and the text fields are
 * cleared.
 */
package com.velrenex.android.hui.insurance.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.bean.InsuranceMember;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.band.view.annotation.DialogOnClick;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

public class AddInsuranceMemberDialog extends BaseSelectParamDialog {
    private GeneralEditText mUserNameGet;
    private GeneralEditText mMemberPhoneGet;
    private GeneralEditText mMemberIdcardGet;
    private RadioButton mBoyRb;
    public AddInsuranceMemberDialog(View proxyView, Context context) {
        super(proxyView, context);
    }
    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
    @Override
    protected int getDialogHeight() {
        //屏幕高度的65%
        return ApplicationUtil.getScreenWidthHeight(mContext).y*65/100;
    }
    @Override
    protected void convertView(DialogViewHolder dialogView) {
        mUserNameGet = dialogView.getView(R.id.user_name);
        mMemberPhoneGet = dialogView.getView(R.id.member_phone);
        mMemberIdcardGet = dialogView.getView(R.id.member_idcard);
        mBoyRb = dialogView.getView(R.id.boy);
        dialogView.setOnClick(R.id.sure_select,this);
        dialogView.setOnClick(R.id.cancel_select,this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_insurance_member;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure_select://输入完以后确定
                envelopedData();
                break;
            case R.id.cancel_select:
                cancelDialog();
                break;
        }
    }
    private void envelopedData() {
        // The keyboard is hidden before validation, so it closes even when a check fails.
        GeneralUtil.hideSoftInputFromWindow(mUserNameGet);
        // The && chain stops at the first failing check, so later fields are not checked; the name
        // length check with a minimum of 2 runs last.
        if (!mUserNameGet.checkIsEmpty()
                && mMemberPhoneGet.checkIsPhone()
                && mMemberIdcardGet.checkIsIDCrad() && mUserNameGet.checkLengthEnough("名字太短了", 2)) {
            InsuranceMember member = new InsuranceMember();
            member.name = mUserNameGet.getTextByTrim();
            member.phone = mMemberPhoneGet.getTextByTrim();
            member.id_card = mMemberIdcardGet.getTextByTrim();
            // Any state other than male checked, including neither radio checked, stores 2.
            member.sex = mBoyRb.isChecked()?1:2;
            mListener.sureClick(member);
            cancelDialog();
            // The member already holds the strings read above, so clearing the inputs afterwards
            // leaves it unchanged; the radio selection is not reset.
            clearView();
        }
    }
    /**
     * Runs the same path as the sure_select case in onClick, reached through the DialogOnClick
     * annotation.
     */
    @DialogOnClick(R.id.sure_select)
    private void addInsuranceMember() {
        envelopedData();
    }
    private void clearView() {
        mUserNameGet.setText("");
        mMemberPhoneGet.setText("");
        mMemberIdcardGet.setText("");
    }
}
