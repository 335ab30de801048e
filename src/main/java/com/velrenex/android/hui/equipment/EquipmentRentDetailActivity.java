/*
 * Shows one equipment rental listing, loaded by the id passed in the intent extra
 * "TIANTIAN_BEAN_KEY". initData sends the rentDetail request, and so do onRestart and a successful
 * payment. serviceResult routes each reply by its message code: the detail reply fills the views
 * and is kept as mDetailData, which the share, call, map, contact and collect handlers then read.
 * Collecting flips the title-bar star before its request and flips it back when the reply fails.
 * Contact details show only when the reply marks them as bought; otherwise the contact row starts
 * a payment through PayUtil, whose success callback reloads the detail.
 */
package com.velrenex.android.hui.equipment;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.result.EquipmentDetailResult;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.other.adapter.ImageListAdapter;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.PayUtil;
import com.velrenex.android.util.ShareUtil;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ShowLoadingView;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

/**
 * 文件描述：出租详情
 *
 */
public class EquipmentRentDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {
    @ViewById(R.id.main_type)
    private TextView mMainTypeTv;

    @ViewById(R.id.sub_type)
    private TextView mSubTypeTv;

    @ViewById(R.id.device_location)
    private TextView mDeviceLocationTv;

    @ViewById(R.id.has_operator)
    private TextView mHasOperatorTv;

    @ViewById(R.id.rent_price)
    private TextView mRentPriceTv;

    @ViewById(R.id.buy_date)
    private TextView mBuyDateTv;

    @ViewById(R.id.rent_status)
    private TextView mRentStatusTv;

    @ViewById(R.id.rent_desc)
    private TextView mRentDescTv;

    @ViewById(R.id.image_list)
    private ImplantGridView mImageIgv;

    @ViewById(R.id.contacts_name)
    private TextView mContactsNameTv;

    @ViewById(R.id.contacts_phone)
    private TextView mContactsPhoneTv;

    @ViewById(R.id.check_contact_ll)
    private LinearLayout mCheckContact;

    @ViewById(R.id.phone_call_ll)
    private LinearLayout mPhoneCall;

    @ViewById(R.id.tv_contact_person)
    private TextView mContactPerson;

    @ViewById(R.id.tv_contact_phone)
    private TextView mContactPhone;


    /**
     * Listing id from the intent, sent as "id" by the detail, payment and favorite requests.
     */
    private String mRentId;
    private EquipmentDetailResult.EquipmentRentDetail mDetailData;

    private ImageListAdapter mImageAdapter;

    /**
     * Created in initView with this activity as both context and payment listener, so PayUtil
     * reports success back through paySucceed here.
     */
    private PayUtil mPayUtil;

    /**
     * "加载出租详情"
     */
    private static final int TEAM_TEAM_DETAIL_MSGWHAT = 1;

    /**
     * "添加收藏"
     */
    private static final int ADD_FAVORITES_MSGWHAT = 2;


    /**
     * "取消收藏"
     */
    private static final int CANCEL_FAVORITES_MSGWHAT = 3;

    @Override
    public void serviceResult(Message msg) {
        // Codes 1 to 3 are this activity's own request codes. 1001 and 1002 share this handler
        // with them after the share icon passes it to FangFuUtil.checkImageUrlValid; going by
        // their log text, they mean the share image was found or was not.
        switch (msg.what) {
            case TEAM_TEAM_DETAIL_MSGWHAT:
                EquipmentDetailResult detailResult = (EquipmentDetailResult) msg.obj;
                if (isNetRequestOK(detailResult)) {
                    showDetilData(detailResult.data);
                }
                break;
            case ADD_FAVORITES_MSGWHAT:
                BaseResult addResult = (BaseResult) msg.obj;
                // The star was already flipped to collected in onCollectedChanged, so a failed add
                // puts it back to uncollected, and a successful one needs no change.
                if (!isNetRequestOK(addResult)) {
                    titleBar.getCollectView().setCollected(false);
                }
                break;
            case CANCEL_FAVORITES_MSGWHAT:
                BaseResult cancelResult = (BaseResult) msg.obj;
                // Mirror of the add case: the star was flipped to uncollected before the request,
                // so a failed cancel restores it to collected.
                if (!isNetRequestOK(cancelResult)) {
                    titleBar.getCollectView().setCollected(true);
                }
                break;
            case 1001:
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
                LogUtils.i("图片存在");
                break;
            case 1002:
                // With no usable share image, the app's launcher icon is shared in its place.
                ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
                LogUtils.i("图片不存在");
                break;
        }

    }

    /**
     * Keeps the reply in mDetailData. The click handlers for share, call, map, contact and collect
     * all read it. Before the first detail reply arrives the map handler returns early and the
     * others are not shown yet.
     */
    private void showDetilData(EquipmentDetailResult.EquipmentRentDetail data) {
        mDetailData = data;
        EquipmentDetailResult.EquipmentRentInfo mEquipmentRentInfo = data.info;
        titleBar.setRightResouce(R.drawable.share_icon);
        titleBar.showCollectView();
        // is_favorite 1 shows the star as collected; any other value, such as 0, shows it empty.
        titleBar.getCollectView().setCollected(data.is_favorite == 1);
        mMainTypeTv.setText(mEquipmentRentInfo.device_type_text);
        mSubTypeTv.setText(mEquipmentRentInfo.device_version);
        mDeviceLocationTv.setText("设备地区：" + mEquipmentRentInfo.location_text);
        mHasOperatorTv.setText("操作手：" + mEquipmentRentInfo.has_op_text);
        mRentPriceTv.setText("出租价格：" + mEquipmentRentInfo.device_price);
        mBuyDateTv.setText("购买时间：" + mEquipmentRentInfo.device_buying_date);
        mRentStatusTv.setText("出租状态：" + mEquipmentRentInfo.device_status_text);
        mRentDescTv.setText(mEquipmentRentInfo.info_desc);

        // A new adapter is built on every detail reply, so a reload after restart or payment
        // replaces the image grid instead of adding to it.
        mImageAdapter = new ImageListAdapter(this, mEquipmentRentInfo.info_image);
        mImageIgv.setAdapter(mImageAdapter);
        mContactsNameTv.setText("联系人：" + mEquipmentRentInfo.member_real_name);
        // is_buying 1 means the contact is unlocked: the phone shows as plain text and the call
        // row replaces the contact row. Any other value shows a green link text in the phone line
        // and keeps the call row hidden.
        if (data.is_buying == 1) {
            mContactsPhoneTv.setText("联系电话：" + mEquipmentRentInfo.member_cell_phone);
            mContactPerson.setText("联系人：" + mEquipmentRentInfo.member_real_name);
            mContactPhone.setText(mEquipmentRentInfo.member_cell_phone);
            mCheckContact.setVisibility(View.GONE);
            mPhoneCall.setVisibility(View.VISIBLE);
        } else {
            String htmlStr = "联系电话：<font color='#24CFA2'>查看联系方式>></font>";
            mContactsPhoneTv.setText(Html.fromHtml(htmlStr));
            mCheckContact.setVisibility(View.VISIBLE);
            mPhoneCall.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_check_refuse_comment)
    private void loadMoreComment() {

    }

    @OnClick(R.id.btn_making_call)
    private void makingCall() {
        // Dials the listing owner's phone from the last detail reply; the call row holding this
        // button is only visible when is_buying is 1.
        GeneralUtil.showPhoneDial(this, mDetailData.info.member_cell_phone);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_equipment_rent_detail;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("出租详情");
    }

    @Override
    public void initView() {
        mPayUtil = new PayUtil(this, this);
    }

    @ShowLoadingView
    @Override
    public void initData() {
        // Same extra key that EquipmentSecondListActivity uses when it opens a detail screen with
        // an item id.
        mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
        requestDeatilData();
    }

    private void requestDeatilData() {
        // param is the request map from the base class; the id is put again before each detail
        // request.
        param.put("id", mRentId);
        sendPostHttpRequest("/index.php?m=Api&c=Device&a=rentDetail", EquipmentDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);
    }

    @OnClick(R.id.shopping_icon)
    private void shareIconClick() {
        // The handler is passed so the image check can report back through serviceResult, where
        // codes 1001 and 1002 open the share dialog.
        FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Umeng share SDK receives the results of activities it started for
        // sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.location_map_ll)
    private void enterEquipmentLocationMap() {
        if (mDetailData == null) {
            return;
        }
        FangFuUtil.showMapLocation(this, new LocationBean(mDetailData.info.lat, mDetailData.info.lng,
                mDetailData.info.device_type_text, mDetailData.info.device_price, ""));
    }

    @OnClick({R.id.btn_check_contact, R.id.check_contact_ll})
    private void checkContactWay() {
        // Sends the listing id with payment_type and is_buying from the last detail reply; on
        // success paySucceed reloads the detail, so a new reply with is_buying 1 swaps in the call
        // row.
        mPayUtil.advancePayment(mRentId, mDetailData.payment_type, mDetailData.is_buying);
    }

    @Override
    public void paySucceed(String id) {
        requestDeatilData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen sends the detail request again, refreshing contact and
        // favorite state.
        requestDeatilData();
    }

    @OnClick(R.id.collect_3d)
    public void onCollectedChanged(CollectRote3DView collectView) {
        // Nothing happens unless checkUserLogin passes.
        if (checkUserLogin()) {
            param.put("id", mRentId);
            // The favorite type is the listing's payment_type from the last detail reply.
            param.put("type", mDetailData.payment_type);
            // The star is flipped first, and its new state picks the request. For example, an
            // uncollected star becomes collected, so addFavorite is sent; serviceResult undoes the
            // flip if the reply fails.
            collectView.setCollected(!collectView.getCollected());
            if (collectView.getCollected()) {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
            } else {
                sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
            }
        }

    }
}
