/*
 * Runs a screen for publishing a new equipment rental listing or viewing and editing an existing
 * one. The form is filled through selection dialogs and edit texts, and encapsulatingData gathers
 * every field into one JSON string. That string is posted when publishing and is also hashed with
 * MD5 to tell on back press whether the user changed anything. When an id comes in the intent, or
 * after a publish succeeds, the listing detail is requested and showDetailInfo refills the form,
 * locks the fields when editing is not allowed and shows the pay and on-line switch controls.
 * Every request goes through the base class's shared param map and sendPostHttpRequest, and
 * serviceResult tells the replies apart by their msg.what code.
 */
package com.velrenex.android.hui.equipment.publish;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.request.EquipmentRentData;
import com.velrenex.android.hui.equipment.mode.result.AdvancePaymentResult;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentDetailResult;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.result.FloatSwitchResult;
import com.velrenex.android.hui.labour.ui.SelectSingleParamDialog;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.SelectDateParamDialog;
import com.velrenex.android.other.ui.SelectFirstDataDialog;
import com.velrenex.android.other.ui.SelectSecondDataDialog;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.ui.TopFloatScrollView;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.DateUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.NetManagerUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

/**
 * Serves as the discard dialog's listener, as the text watcher behind the description counter, and
 * as the payment callback target for PayUtil.
 */
public class EquipmentRentActivity extends TianTianBaseRequestUrlActivity implements OnDialogListener, TextWatcher, PayUtil.PayLisenter {

    /**
     * Reply code for the publish request; codes 3, 4 and 5 are taken by the other requests, so
     * serviceResult can tell them apart.
     */
    private final static int PUBLISH_EQUIPMENT_RENT_MSGWHAT = 1;

    @ViewById(R.id.device_type)
    private EditText mDeviceTypeEt;// 设备名称

    /**
     * Two-level type picker; its first and second values become device_main_type and
     * device_sub_type.
     */
    private SelectSecondDataDialog mSelectDeviceType;
    /**
     * Writes the chosen date into mBuyTimeEt; showDetailInfo preselects its year and month from a
     * loaded listing.
     */
    private SelectDateParamDialog mTimeSelectDialog; // 购买时间时间选择

    @ViewById(R.id.manipulator_et)
    private EditText mManipulatorEt; //是否有操作手
    /**
     * Single choice between the two options passed in; getValue feeds has_op.
     */
    private SelectSingleParamDialog mSelectManipulatorDialog;

    @ViewById(R.id.rent_price)
    private EditText mRentPriceEt;
    @ViewById(R.id.rent_price_unit)
    private TextView mRentPriceUnitTv;
    /**
     * Single-level price unit picker; initData preselects the first dictionary entry.
     */
    private SelectFirstDataDialog mSelectDeviceUnit;
    @ViewById(R.id.rent_status)
    private EditText mRentStatusEt;
    private SelectSingleParamDialog mSelectRentStatusDialog;

    /**
     * Request code for the location picker; onActivityResult forwards any other result to the
     * image proxy.
     */
    private static final int SELECT_LOCATION_REQUESTCODE = 2;
    @ViewById(R.id.select_location_tv)
    private TextView mSelectLocationTv;
    /**
     * Coordinates of the listing; null until the cache, the picker or a loaded detail fills it,
     * and publishing is refused while it is null.
     */
    private LocationBean mLocation;

    @ViewById(R.id.image_list)
    private GridView mImageListGv;
    /**
     * Owns the image grid; its upload URLs go into device_images.
     */
    private MultipleUploadImageProxy mImageProxy;

    @ViewById(R.id.number_indicator)
    private TextView mNumberIndicatorTv; //数量指示器

    /**
     * Cached dictionary that supplies the price units and the device type tree.
     */
    private DictListResult mDictListResult;

    @ViewById(R.id.worker_name)
    private TextView mWorkerNameTv;
    @ViewById(R.id.worker_phone)
    private TextView mWorkerPhoneTv;

    @ViewById(R.id.buy_time)
    private EditText mBuyTimeEt;

    /**
     * Location read from the database cache in initView to prefill the address.
     */
    private BDLocation mCacheLocation; //缓存的地址

    /**
     * MD5 of the form JSON at the last snapshot; onBackPressed compares against it to decide
     * whether to ask before leaving.
     */
    private String mLastInfoMd5; // 上次填写的MD5值。
    private InquireDialog mInquireDialog;

    /**
     * Checks run in order and stop at the first failure, so nothing is sent unless every check
     * passes.
     */
    @OnClick(R.id.add_bt)
    private void publishRentClick() {
        if (checkEditTextIsEmpty(mDeviceTypeEt)
                || checkEditTextIsEmpty(mBuyTimeEt)) {
            return;
        }
        if (mLocation == null) {
            // With no location chosen, the label's current text is reused as the toast message.
            showToast(mSelectLocationTv.getText().toString());
            return;
        }
        // The model is capped at 20 characters and the description at 500, the same limit the
        // counter shows.
        if (mEquipmentModelGet.lengthLargerThan(20)) {
            showToast("设备型号过长啦~");
            return;
        }
        if (!InnerConstraintUtil.rentPriceIsLegal(this, mRentPriceEt)) {
            return;
        }
        if (checkEditTextIsEmpty(mDeviceTypeEt)) {
            return;
        }
        if (mEquipmentDescGet.lengthLargerThan(500)) {
            showToast("设备描述过长啦~");
            return;
        }
        // mRentId is empty for a new listing and holds the listing id when editing or after a
        // publish, so the same call serves both create and update.
        param.put("id", mRentId);
        String data = encapsulatingData();
        param.put("data", data);
        // The reply arrives in serviceResult under PUBLISH_EQUIPMENT_RENT_MSGWHAT.
        sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=publishRent", AdvancePaymentResult.class, PUBLISH_EQUIPMENT_RENT_MSGWHAT);
        DialogUtil.showProgressDialog(this, "请稍后...");
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_publish_equipment_rent;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("设备出租");
    }

    @Override
    public void initView() {
        // Must be created here, before any reply can reach judgePayment or the pay button calls
        // advancePayment.
        mPayUtil = new PayUtil(this, this);

        mTimeSelectDialog = new SelectDateParamDialog(mBuyTimeEt, "请选择购买时间");
        // Opens the date wheel scrolled to the current year.
        mTimeSelectDialog.setScrollToCurrentYear(DateUtil.getCurrentDay().getYear());

        mImageProxy = new MultipleUploadImageProxy(mImageListGv);
        mSelectManipulatorDialog = new SelectSingleParamDialog(mManipulatorEt, "是否有操作手", "无", "有");

        mSelectRentStatusDialog = new SelectSingleParamDialog(mRentStatusEt, "出租状态", "待租", "已租");
        mEquipmentModelGet.setEditTextGravity(Gravity.RIGHT);

        // A cached location prefills both the label and mLocation, so the user can publish without
        // opening the picker.
        mCacheLocation = getCacheByDataBase(BDLocation.class);
        if (mCacheLocation != null) {
            mSelectLocationTv.setText(mCacheLocation.getProvince() + mCacheLocation.getCity() + mCacheLocation.getDistrict());
            mLocation = new LocationBean(mCacheLocation.getLatitude(), mCacheLocation.getLongitude());
        }

        // Lets afterTextChanged keep the length counter up to date.
        mEquipmentDescGet.addTextChangedListener(this);
        mEquipmentDescGet.setMaxLines(200);

        // Contact lines come from the logged-in member; getUserInfo must not return null here.
        MemberInfo memberInfo = getUserInfo();
        mWorkerNameTv.setText("联系人：" + memberInfo.member_name);
        mWorkerPhoneTv.setText("联系电话：" + memberInfo.member_cell_phone);


    }

    @Override
    public void initData() {
        mDictListResult = TechnicalUtil.getCacheDictList();
        // get(0) assumes the cached price unit list is not empty.
        mSelectDeviceUnit = new SelectFirstDataDialog(mRentPriceUnitTv, this, mDictListResult.data.device_price_unit);
        ListScreeningEntity priceUnit = mDictListResult.data.device_price_unit.get(0);
        mRentPriceUnitTv.setText(priceUnit.domain_desc);
        mSelectDeviceUnit.setFirstValue(priceUnit.domain_value);

        mSelectDeviceType = new SelectSecondDataDialog(mDeviceTypeEt, this, mDictListResult.data.device_type);


        // An id in the intent means an existing listing is shown: a loading view is added and its
        // detail is requested.
        mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        if (!TextUtils.isEmpty(mRentId)) {
            addLodingView();
            requestPublishDetail();
        }
        // Snapshot of the still-empty or prefilled form; showDetailInfo records it again once a
        // loaded listing is in place.
        recordData();

    }

    private void recordData() {
        mLastInfoMd5 = MD5Util.strToMd5(encapsulatingData());
    }


    // 封装数据
    private String encapsulatingData() {
        EquipmentRentData data = new EquipmentRentData();
        data.device_main_type = mSelectDeviceType.getFirstValue();
        data.device_sub_type = mSelectDeviceType.getSecondValue();
        data.buying_date = getTextByEditText(mBuyTimeEt);
        data.has_op = mSelectManipulatorDialog.getValue();
        data.device_status = mSelectRentStatusDialog.getValue();

        data.device_images = mImageProxy.getUploadImageUrls();

        // 尚未选择位置时不填经纬度
        if (mLocation != null) {
            data.lat = mLocation.latitude;
            data.lng = mLocation.longitude;
        }

        // The model is trimmed while the description keeps its spaces and line breaks.
        data.device_version = mEquipmentModelGet.getTextByTrim();
        data.device_desc = mEquipmentDescGet.getTextNoTrim();
        data.device_price_unit = mSelectDeviceUnit.getFirstValue();
        data.device_price = getTextByEditText(mRentPriceEt);
        data.buying_date = getTextByEditText(mBuyTimeEt);

        return JSONHelpUtil.toJSON(data);
    }

    // ------------------------------------选择位置--------------------------------
    @OnClick(R.id.select_location)
    private void equipmentLocationClick() {
        // The picker's reply is handled in onActivityResult with SELECT_LOCATION_REQUESTCODE.
        Intent intent = new Intent(this, SelectLocationActivity.class);
        startActivityForResult(intent, SELECT_LOCATION_REQUESTCODE);
        enterBeginAnimation();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location is taken only on RESULT_OK with the right code and data; a cancelled pick,
        // for example resultCode RESULT_CANCELED with code 2, falls through to the image proxy.
        if (resultCode == RESULT_OK && requestCode == SELECT_LOCATION_REQUESTCODE && data != null) {
            // The returned bean replaces both the coordinates and the label text.
            mLocation = (LocationBean) data.getSerializableExtra("TIANTIAN_BEAN_KEY");
            mSelectLocationTv.setText(mLocation.address);
        } else {
            mImageProxy.dealActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void serviceResult(Message msg) {
        switch (msg.what) {
            case PUBLISH_EQUIPMENT_RENT_MSGWHAT:
                AdvancePaymentResult publishResult = (AdvancePaymentResult) msg.obj;
                if (isNetRequestOK(publishResult)) {
                    // Stores the server id so that the later detail, pay and republish calls refer
                    // to this listing.
                    mRentId = publishResult.data.id;
                    requestPublishDetail();
                    // With require_pay equal to 1 the result goes to PayUtil; after a successful
                    // payment, paySucceed refreshes the detail.
                    if (publishResult.data.require_pay == 1) {  // 需要支付
                        mPayUtil.judgePayment(publishResult);
                    } else {
                        requestPublishDetail();
                    }
                }
                break;
            case EQUIPMENT_DETAIL_MSGWHAT:
                MyEquipmentDetailResult detailResult = (MyEquipmentDetailResult) msg.obj;
                // Assigned only after the success check, so a failed response keeps the held detail
                // object. The UI is only refreshed on success.
                if (isNetRequestOK(detailResult)) {
                    mDetailData = detailResult.data;
                    showDetailInfo(mDetailData);
                }
                break;
            // Opening and closing both take the state from the server reply, so the checkbox ends
            // up showing the server's switch_status.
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
     * Detail from the last successful load; null before that, and exchangeOnLineStatus
     * dereferences it.
     */
    private MyEquipmentDetailResult.MyEquipmentRentDetail mDetailData;

    private static final int EQUIPMENT_DETAIL_MSGWHAT = 3;
    private String mRentId; //以租的详情id

    /**
     * 请求MyEquipmentDetailResult
     */
    private void requestPublishDetail() {
        param.put("id", mRentId);
        sendPostHttpRequest("/index.php?m=Api&c=DeviceCenter&a=selfRentDetail", MyEquipmentDetailResult.class, EQUIPMENT_DETAIL_MSGWHAT);
    }

    /**
     * True for a fresh form; when false, onBackPressed leaves without asking.
     */
    private boolean mCanEdit = true; //详情能否被编辑

    /**
     * Sets both the shown text and each dialog's selected value, because encapsulatingData reads
     * only the dialogs and edit texts.
     */
    private void showDetailInfo(MyEquipmentDetailResult.MyEquipmentRentDetail data) {
        mPayType = data.payment_type;
        // Only can_it_edit equal to 1 enables the fields; any other value disables every input and
        // the image grid.
        mCanEdit = data.can_it_edit == 1 ? true : false;
        mSelectLocationTv.setEnabled(mCanEdit);
        mBuyTimeEt.setEnabled(mCanEdit);
        mManipulatorEt.setEnabled(mCanEdit);
        mRentStatusEt.setEnabled(mCanEdit);
        mRentPriceUnitTv.setEnabled(mCanEdit);
        mDeviceTypeEt.setEnabled(mCanEdit);
        mEquipmentModelGet.setEnabled(mCanEdit);
        mEquipmentDescGet.setEnabled(mCanEdit);
        mRentPriceEt.setEnabled(mCanEdit);
        mImageProxy.setEnable(mCanEdit);

        MyEquipmentDetailResult.MyEquipmentRentInfo info = data.info;
        mLocation = new LocationBean(info.lat, info.lng);
        mSelectLocationTv.setText(info.info_location_text);
        mBuyTimeEt.setText(info.device_buying_date_text);
        // device_buying_date is read as year at index 0 and month at index 1, so it needs at least
        // two entries.
        mTimeSelectDialog.setSelectYearId(info.device_buying_date.get(0));
        mTimeSelectDialog.setSelectMonthId(info.device_buying_date.get(1));
        mManipulatorEt.setText(info.has_op_text);
        mSelectManipulatorDialog.setValue(info.has_op);
        mRentStatusEt.setText(info.device_status_text);
        mSelectRentStatusDialog.setValue(info.device_status);

        mRentPriceUnitTv.setText(info.device_price_unit_text);
        mSelectDeviceUnit.setFirstValue(info.device_price_unit);
        mRentPriceEt.setText(info.device_price);

        mDeviceTypeEt.setText(info.device_type_text);
        // Rebuilds the first-level entry with its children from the cached dictionary, so the
        // second-level list matches the loaded main type.
        ListScreeningEntity firstItem = new ListScreeningEntity(info.device_main_type_text, info.device_main_type);
        firstItem.children = TechnicalUtil.getCacheDictList().queryDeviceTypeChild(info.device_main_type);
        mSelectDeviceType.setSelectItem(firstItem, new ListScreeningEntity(info.device_sub_type_text, info.device_sub_type));

        mEquipmentModelGet.setText(info.device_version);
        mEquipmentDescGet.setText(info.device_desc);
        mImageProxy.setUploadImageUrls(info.info_image);

        // Each flag shows its control only when it equals 1.
        mPublishBt.setVisibility(data.can_it_publish == 1 ? View.VISIBLE : View.GONE);
        mStatusLl.setVisibility(View.VISIBLE);
        mDetailStatusTv.setText(data.msg);

        mPayBt.setVisibility(data.can_it_pay == 1 ? View.VISIBLE : View.GONE);
        mExchangeStatusCb.setVisibility(data.can_it_switch == 1 ? View.VISIBLE : View.GONE);
        mExchangeStatusCb.setChecked(data.switch_status == 1 ? true : false);
        // Called after the visibility changes above, which alter the scroll content.
        mTopFloatSc.restoreLayout();
        // Snapshot taken after filling, so leaving an untouched loaded listing does not ask for
        // confirmation.
        recordData();
    }

    // 内容有改动且可编辑时询问是否放弃
    @Override
    @OnClick(R.id.comtop_return_ll)
    public void onBackPressed() {
        try {
            String cureentDate = encapsulatingData();
            String currentMd5 = MD5Util.strToMd5(cureentDate);
            if (currentMd5.equals(mLastInfoMd5) || !mCanEdit) {
                super.onBackPressed();
            } else {
                // Created once and reused on later presses.
                if (mInquireDialog == null) {
                    mInquireDialog = new InquireDialog(this, "您确定返回吗？返回将丢失当前填写内容", "确定", "取消");
                    mInquireDialog.setOnDialogListener(this);
                }
                mInquireDialog.showDialog(true);
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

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
        int l = s.toString().trim().length();
        mNumberIndicatorTv.setText("(" + l + "/500)");
    }

    /**
     * Visible only when the detail says can_it_switch is 1.
     */
    @ViewById(R.id.exchange_status)
    private CheckBox mExchangeStatusCb;

    private static final int FLOAT_OPEN_WHAT = 4;
    private static final int FLOAT_CLOSE_WHAT = 5;

    @OnClick(R.id.exchange_status)
    private void exchangeOnLineStatus(CheckBox checkBox) {
        param.put("info_id", mDetailData.info.id);
        param.put("payment_type", mDetailData.payment_type);
        if (checkBox.isChecked()) {
            sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=openInfo", FloatSwitchResult.class, FLOAT_OPEN_WHAT);
        } else {
            sendPostHttpRequest("/index.php?m=Api&c=CommonInfo&a=closeInfo", FloatSwitchResult.class, FLOAT_CLOSE_WHAT);
        }
        // With no usable network the toggle is undone, so the checkbox matches the unchanged
        // server state.
        if (!NetManagerUtil.pingNetIsUsable(this)) {
            mExchangeStatusCb.setChecked(!mExchangeStatusCb.isChecked());
        }
    }

    /**
     * Shows the server's status message and switch state after an open or close.
     */
    private void showFloatData(FloatSwitchResult.FloatSwitchData data) {
        mDetailStatusTv.setText(data.msg);
        mExchangeStatusCb.setChecked(data.switch_status == 1 ? true : false);
    }

    // 立即支付
    @OnClick(R.id.pay)
    private void immediatelyPay() {
        // Pays for the current listing with the payment type taken from the loaded detail.
        mPayUtil.advancePayment(mRentId, mPayType, 0);
    }

    @Override
    public void paySucceed(String id) {
        requestPublishDetail();
    }

    @ViewById(R.id.equipment_model)
    private GeneralEditText mEquipmentModelGet; // 设备型号
    @ViewById(R.id.equipment_desc)
    private GeneralEditText mEquipmentDescGet; // 设备描述

    @ViewById(R.id.detail_status_tv)
    private TextView mDetailStatusTv;

    @ViewById(R.id.pay)
    private Button mPayBt;
    @ViewById(R.id.add_bt)
    private View mPublishBt;
    @ViewById(R.id.top_float_sc)
    private TopFloatScrollView mTopFloatSc;

    @ViewById(R.id.status_ll)
    private View mStatusLl;

    /**
     * Set from payment_type in showDetailInfo; 0 until a detail has loaded.
     */
    private int mPayType;

    private PayUtil mPayUtil;
}
