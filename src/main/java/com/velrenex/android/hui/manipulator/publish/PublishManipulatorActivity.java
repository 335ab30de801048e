/*
 * Drives the screen where a user fills in, saves, publishes and pays for an equipment-operator
 * job-seeking entry. On start it posts a detail request, and each reply is routed back through
 * serviceResult by its message code. showPublishInfo then fills the contact header, the two
 * editable lists and the button states. It also records an MD5 snapshot of the form JSON, which
 * save and back use to detect unsaved edits. Publish and save both reply under one code, which
 * reloads the detail and may start payment through PayUtil; the online/offline checkbox posts open
 * or close requests, whose replies reset its state.
 */
package com.velrenex.android.hui.manipulator.publish;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.OpExperience;
import com.velrenex.android.hui.manipulator.mode.OpSkill;
import com.velrenex.android.hui.manipulator.mode.request.PublishManipulatorData;
import com.velrenex.android.hui.manipulator.mode.result.PublishManipulatorApplyResult;
import com.velrenex.android.hui.manipulator.ui.AddDeviceTypeDialog;
import com.velrenex.android.hui.manipulator.ui.AddExperienceDialog;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.ui.UnfoldAssistView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 发布操作手求职
 *
 */
public class PublishManipulatorActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, PayUtil.PayLisenter,TextWatcher {
    /**
     * 获取操作手发布信息请求
     */
    private final int HANDLERS_APPLY_MSGWHAT = 0x01;
    /**
     * 发布或保存操作手信息请求
     */
    private final static int PUBLISH_MANIPULATOR_MSGWHAT = 0x02;

    /**
     * Codes for the open and close replies; serviceResult treats both the same way, by showing the
     * returned switch state.
     */
    private final static int FLOAT_OPEN_WHAT = 0x04;
    private final static int FLOAT_CLOSE_WHAT = 0x05;

    @ViewById(R.id.device_type_list)
    private ListView mDeviceTypeList;
    @ViewById(R.id.device_type)
    private UnfoldAssistView mDeviceTypeUav;
    /**
     * The proxy reads mDeviceTypes through getParams each time it refreshes, so reassigning the
     * field in showPublishInfo is picked up on the next notifyDataSetChanged.
     */
    private ListItemProxy<OpSkill> mDeviceTypeListItemProxy;
    private ArrayList<OpSkill> mDeviceTypes;
    private AddDeviceTypeDialog mAddMemberDialog;

    @ViewById(R.id.worker_experience_list)
    private ListView mExperienceList;
    @ViewById(R.id.worker_experience)
    private UnfoldAssistView mExperienceUav;
    private ListItemProxy<OpExperience> mExperienceListItemProxy;
    private ArrayList<OpExperience> mExperiences;
    private AddExperienceDialog mAddExperienceDialog;

    @ViewById(R.id.submit_apply_bt)
    private Button mSubmitApplyBt;
    @ViewById(R.id.top_float_sc)
    private TopFloatScrollView mTopFloatSc;
    @ViewById(R.id.resume_name)
    private TextView mResumeNameTv;
    @ViewById(R.id.contact_phone)
    private TextView mContactPhoneTv;
    @ViewById(R.id.age)
    private TextView mAgeTv;
    @ViewById(R.id.sex)
    private TextView mSexTv;
    @ViewById(R.id.sex_image)
    private ImageView mSexImageIv;
    @ViewById(R.id.resume_location)
    private TextView mLocationTv;
    @ViewById(R.id.worker_age)
    private GeneralEditText mWorkerAgeGet;
    @ViewById(R.id.publish_desc)
    private GeneralEditText mPublishDescGet;
    @ViewById(R.id.number_indicator)
    private TextView mNumberIndicatorTv;
    @ViewById(R.id.switch_status)
    private CheckBox mSwitchStatusCb;
    @ViewById(R.id.user_pay)
    private Button mUserPayBt;
    @ViewById(R.id.publish_status)
    private TextView mPublishStatusTv;
    @ViewById(R.id.status_ll)
    private View mStatusLl;

    /**
     * Id of the current entry: set from op_info on load and from the publish or save reply, then
     * passed to the payment helper.
     */
    private String mId;
    private BDLocation mLocation;

    /**
     * MD5 of the form JSON as last loaded from the server; it stays null until the first detail
     * reply, so until then any current MD5 counts as changed.
     */
    private String mLastInfoMd5;

    private PayUtil mPayUtil;

    private PublishManipulatorApplyResult.PublishManipulatorInfoData mDetailData;
    /**
     * Payment type from the last detail reply, passed to advancePayment.
     */
    private int mPayType;
    /**
     * Starts true and is replaced by can_it_edit == 1 on each detail load; the list row binders
     * read it to decide whether rows show a remove button.
     */
    private boolean mEditable = true;
    private InquireDialog mInquireDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_manipulator_publish;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("操作手求职");
    }

    @Override
    public void initView() {
        mPayUtil = new PayUtil(this, this);
        mWorkerAgeGet.setEditTextGravity(Gravity.RIGHT);
        // Location comes only from the local cache; it may be null, and then neither the location
        // text nor the coordinates in the submitted JSON are set.
        mLocation = getCacheByDataBase(BDLocation.class);

        InnerConstraintUtil innerConstraintUtil = new InnerConstraintUtil(this);
        innerConstraintUtil.requestInnerConstraintInfo();
        if (mLocation != null) {
            mLocationTv.setText("所在地：" + mLocation.getProvince() + mLocation.getCity() + mLocation.getDistrict());
        }

        // The activity itself is the TextWatcher, so afterTextChanged keeps the description
        // counter current.
        mPublishDescGet.addTextChangedListener(this);
    }

    /**
     * Rebuilt on every detail load: binds the fold view to the list, creates a fresh proxy and add
     * dialog, and wires add and remove to mDeviceTypes.
     */
    private void initAddMember() {
        mDeviceTypeUav.boundView(mDeviceTypeList);
        mDeviceTypeListItemProxy = new ListItemProxy<OpSkill>(mDeviceTypeList);
        mAddMemberDialog = new AddDeviceTypeDialog(null, this);
        mAddMemberDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void sureClick(Object obj) {
                // Duplicate check uses OpSkill equality; a skill already in the list is ignored
                // and the list is not refreshed.
                if (!mDeviceTypes.contains(obj)) {
                    mDeviceTypes.add((OpSkill) obj);
                    mDeviceTypeListItemProxy.notifyDataSetChanged();
                }

            }
        });

        mDeviceTypeListItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<OpSkill>() {
            @Override
            public void convert(ViewHolder holder, final OpSkill item, int position, ListView proxyView) {
                holder.setText(R.id.param_name, item.op_skill_text);
                // When editing is not allowed the remove icon is not made visible and gets no
                // click handler, so rows are read-only.
                if (mEditable) {
                    holder.setViewVisible(R.id.select_iv);
                    holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the row's item from the shared list that getParams returns,
                            // then refreshes so the row disappears.
                            mDeviceTypes.remove(item);
                            mDeviceTypeListItemProxy.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public ArrayList<OpSkill> getParams(ListView proxyView) {
                return mDeviceTypes;
            }

            @Override
            public void selected(ListView proxyView, OpSkill selectedParam) {

            }
        });
    }

    /**
     * Same wiring as initAddMember, but for the experience list and mExperiences.
     */
    private void initAddExperience() {
        mExperienceUav.boundView(mExperienceList);
        mExperienceListItemProxy = new ListItemProxy<OpExperience>(mExperienceList);
        mAddExperienceDialog = new AddExperienceDialog(null, this);
        mAddExperienceDialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void sureClick(Object obj) {
                // Duplicate experiences, judged by OpExperience equality, are not added again.
                if (!mExperiences.contains(obj)) {
                    mExperiences.add((OpExperience) obj);
                    mExperienceListItemProxy.notifyDataSetChanged();
                }

            }
        });

        mExperienceListItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<OpExperience>() {
            @Override
            public void convert(ViewHolder holder, final OpExperience item, int position, ListView proxyView) {
                holder.setText(R.id.param_name, item.op_experience_text);
                if (mEditable) {
                    holder.setViewVisible(R.id.select_iv);
                    holder.setOnClickListener(R.id.select_iv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExperiences.remove(item);
                            mExperienceListItemProxy.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public ArrayList<OpExperience> getParams(ListView proxyView) {
                return mExperiences;
            }

            @Override
            public void selected(ListView proxyView, OpExperience selectedParam) {

            }
        });
    }

    @Override
    @ShowLoadingView
    public void initData() {
        requestPublishData();
        // Gives mDeviceTypes an empty list while the detail request is in flight; showPublishInfo
        // replaces it when the reply arrives.
        mDeviceTypes = new ArrayList<OpSkill>();
    }

    private void requestPublishData() {
        sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=selfOpDetail", PublishManipulatorApplyResult.class, HANDLERS_APPLY_MSGWHAT);
    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case HANDLERS_APPLY_MSGWHAT:
                PublishManipulatorApplyResult result = (PublishManipulatorApplyResult) msg.obj;
                // Stored before the success check; exchangeOnLineStatus later reads op_info and
                // payment_type from it.
                mDetailData = result.data;
                if (isNetRequestOK(result)) {
                    showPublishInfo(result.data);
                }
                break;
            case PUBLISH_MANIPULATOR_MSGWHAT:
                AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
                if (isNetRequestOK(publishResult)) {
                    // Keeps the id returned by publish or save, so a later pay click uses it
                    // before the reloaded detail arrives.
                    mId = publishResult.data.id;
                    requestPublishData();
                    // require_pay of 1 hands the whole reply to the payment helper, whose success
                    // callback reloads the detail again.
                    if (publishResult.data.require_pay == 1) {
                        mPayUtil.judgePayment(publishResult);
                    } else {
                        requestPublishData();
                    }
                }
                break;
            case FLOAT_OPEN_WHAT:
                FloatSwitchResult openResult = (FloatSwitchResult) msg.obj;
                if (isNetRequestOK(openResult)) {
                    showFloatData(openResult.data);
                }
                break;
            case FLOAT_CLOSE_WHAT:
                FloatSwitchResult closeResult = (FloatSwitchResult) msg.obj;
                if (isNetRequestOK(closeResult)) {
                    showFloatData(closeResult.data);
                }
                break;
        }
    }

    /**
     * The server's switch_status decides the checkbox, so the box follows the reply even if the
     * user's tap set it otherwise.
     */
    private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
        mPublishStatusTv.setText(data.msg);
        mSwitchStatusCb.setChecked(data.switch_status == 1);
    }

    /**
     * Must run in this order: lists and mEditable are set first, the list wiring then reads them,
     * and recordData runs last so the snapshot matches what is shown.
     */
    private void showPublishInfo(PublishManipulatorApplyResult.PublishManipulatorInfoData data) {
        mPayType = data.payment_type;

        PublishTeamInfoResult.BaseInfo baseInfo = data.op_base_info;
        mResumeNameTv.setText(baseInfo.contact_name);
        mContactPhoneTv.setText("联系电话：" + baseInfo.contact_cell_phone);
        mAgeTv.setText("年龄:" + baseInfo.age);
        mSexTv.setText(baseInfo.sex_text);
        // Only sex 1 gets the boy icon; every other value, including 0, gets the girl icon.
        mSexImageIv.setBackgroundResource(baseInfo.sex == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);

        mEditable = data.can_it_edit == 1;

        PublishManipulatorApplyResult.PublishOpInfo opInfo = data.op_info;
        if (opInfo != null) {
            mId = opInfo.op_id;
            mWorkerAgeGet.setText(opInfo.work_age);
            mWorkerAgeGet.setEnabled(mEditable);
            mExperiences = opInfo.device_op_experience;
            mDeviceTypes = opInfo.device_op_skill;
            mPublishDescGet.setText(opInfo.info_desc);
        } else {
            mExperiences = new ArrayList<OpExperience>();
            mDeviceTypes = new ArrayList<OpSkill>();
        }

        // 发布按钮
        if (data.can_it_publish == 0) {
            GeneralUtil.setViewGone(mSubmitApplyBt);
        } else {
            GeneralUtil.setViewVisible(mSubmitApplyBt);
        }

        // 支付按钮
        mUserPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
        // 保存按钮
        if (data.can_it_save == 1) {
            titleBar.setRightText("保存");
        } else {
            titleBar.setRightText("");
        }

        // 浮动信息开关
        if (data.can_it_switch == 0) {
            GeneralUtil.setViewGone(mSwitchStatusCb);
        } else {
            GeneralUtil.setViewVisible(mSwitchStatusCb);
            // Initial checkbox state comes from op_switch; later changes come from showFloatData.
            mSwitchStatusCb.setChecked(data.op_switch == 1);
        }

        initAddMember();
        initAddExperience();

        mPublishStatusTv.setText(baseInfo.msg);

        mTopFloatSc.restoreLayout();
        // Snapshot taken after every field is filled; editing any field, list or the description
        // afterwards makes the MD5 differ.
        recordData();
    }

    /**
     * Does nothing before the first detail reply, while mExperiences is still null.
     */
    @OnClick(R.id.submit_apply_bt)
    private void submitApply() {
        if (mExperiences == null) {
            return;
        }
        // Checks run in order and stop at the first failure: work age, then device-type count,
        // then experience count.
        if (InnerConstraintUtil.opWorkerAgeIsLegal(this, mWorkerAgeGet.getEditText()) && InnerConstraintUtil.addOpDeviceTypeIsLegal(this, mDeviceTypes.size()) && InnerConstraintUtil.addOpExperienceIsLegal(this, mExperiences.size())) {
            String data = encapsulatingData();
            // param is the shared request map of the base activity; the JSON goes under "data" for
            // this request.
            param.put("data", data);
            DialogUtil.showProgressDialog(this, "请稍后");
            sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=publishOp", AdvancePaymentResult.class, PUBLISH_MANIPULATOR_MSGWHAT);
        }
    }

    private void recordData() {
        mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
    }

    /**
     * Builds the request JSON from the current UI and lists; the lists are assigned by reference,
     * not copied.
     */
    private String encapsulatingData() {
        PublishManipulatorData data = new PublishManipulatorData();
        data.work_age = mWorkerAgeGet.getTextByTrim();
        data.op_device = mDeviceTypes;
        data.op_experience = mExperiences;
        // 没有缓存定位时不带坐标
        if (mLocation != null) {
            data.lat = mLocation.getLatitude();
            data.lng = mLocation.getLongitude();
        }
        data.info_desc = mPublishDescGet.getTextNoTrim();

        return JSONHelpUtil.toJSON(data);
    }

    /**
     * Sends to the save endpoint only when the form differs from the last loaded snapshot; e.g. an
     * untouched form gives equal MD5s and nothing is sent.
     */
    @OnClick(R.id.customer_right_button)
    private void savePublishInfo() {
        String cureentDate = encapsulatingData();
        String currentMd5 = MD5Util.strToMd5(cureentDate);
        if (!currentMd5.equals(mLastInfoMd5)) {
            String data = encapsulatingData();
            param.put("data", data);
            DialogUtil.showProgressDialog(this, "请稍后");
            // The save reply shares the publish code, so it is handled the same way, including the
            // detail reload and payment check.
            sendPostHttpRequest("/index.php?m=Api&c=DeviceOpCenter&a=saveOp", AdvancePaymentResult.class, PUBLISH_MANIPULATOR_MSGWHAT);
        }
    }

    @OnClick(R.id.add_device_type)
    private void showAddMember() {
        mAddMemberDialog.showDialog();
    }

    @OnClick(R.id.add_experience)
    private void showAddExperience() {
        mAddExperienceDialog.showDialog();
    }

    /**
     * Built once and reused; its confirm goes to this activity's sureClick.
     */
    private void showReturnInquireDialog() {
        if (mInquireDialog == null) {
            mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
            mInquireDialog.setOnDialogListener(this);
        }
        mInquireDialog.showDialog(true);
    }

    /**
     * Also bound to the title bar's return button, so both back paths ask for confirmation when
     * the form has changed.
     */
    @OnClick(R.id.comtop_return_ll)
    @Override
    public void onBackPressed() {
        try {
            String cureentDate = encapsulatingData();
            String currentMd5 = MD5Util.strToMd5(cureentDate);
            if (!currentMd5.equals(mLastInfoMd5)) {
                showReturnInquireDialog();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * Only the return-confirmation dialog uses this activity as its listener, so confirming means
     * leaving without saving.
     */
    @Override
    public void sureClick(Object obj) {
        AppManagerUtil.instance().finishActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts trimmed characters, e.g. "  abc " shows "(3/500)"; the 500 is only displayed here
        // and is not enforced by this method.
        int length = s.toString().trim().length();
        mNumberIndicatorTv.setText("(" + length + "/500)");
    }

    @OnClick(R.id.switch_status)
    private void exchangeOnLineStatus(CheckBox checkBox) {
        // This needs a loaded detail with op_info; before the first load, or with no saved info,
        // mDetailData or op_info is null here, and the toggle is undone.
        if (mDetailData == null || mDetailData.op_info == null) {
            mSwitchStatusCb.setChecked(!checkBox.isChecked());
            return;
        }
        // The id and payment type come from the loaded detail, not from mId or mPayType.
        param.put("info_id", mDetailData.op_info.op_id);
        param.put("payment_type", mDetailData.payment_type);
        // The box is already toggled by the time this runs, so checked means the user asked to go
        // online.
        if (checkBox.isChecked()) {
            // 上线
            sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
        } else {
            // 下线
            sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
        }

        // The request is already sent; if the network check then fails, the box is flipped back to
        // its previous state.
        if (!NetManagerUtil.pingNetIsUsable(this)) {
            mSwitchStatusCb.setChecked(!mSwitchStatusCb.isChecked());
        }
    }

    /**
     * Passes the payment type from the last detail load and a fixed third argument of 0.
     */
    @OnClick(R.id.immediately_pay)
    private void immediatelyPay() {
        // mId comes from the loaded resume or from the last publish or save reply.
        mPayUtil.advancePayment(mId, mPayType, 0);
    }

    /**
     * After a successful payment the detail is reloaded, so buttons, status text and the snapshot
     * reflect the new state.
     */
    @Override
    public void paySucceed(String id) {
        requestPublishData();
    }
}
