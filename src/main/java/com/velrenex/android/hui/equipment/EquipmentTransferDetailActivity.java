/*
 * Shows one device sale listing, fetched by the id passed in the intent, and fills its labels,
 * image grid and contact area from the reply. initData posts the detail request, and serviceResult
 * sorts replies by message code: detail data, favorite rollbacks, or the two share dialogs.
 * mDetailData is set only by a successful detail reply. The share, payment, call and favorite
 * handlers read it without a null check, so they assume it has loaded. The phone number stays
 * hidden until is_buying is 1; otherwise the contact row starts an advance payment, and a
 * successful payment reloads the detail.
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
 * 
 * 描述：转让详情
 *
 */
public class EquipmentTransferDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {

	/**
	 * Codes that sendPostHttpRequest hands back as msg.what and that serviceResult switches on;
	 * 1001 and 1002 are separate codes for the share cases.
	 */
	private static final int TEAM_TEAM_DETAIL_MSGWHAT = 1;
	private static final int ADD_FAVORITES_MSGWHAT = 2;
	private static final int CANCEL_FAVORITES_MSGWHAT = 3;
	
	@ViewById(R.id.main_type)
	private TextView mMainTypeTv;
	@ViewById(R.id.sub_type)
	private TextView mSubTypeTv;
	@ViewById(R.id.device_location)
	private TextView mDeviceLocationTv;
	@ViewById(R.id.device_quality)
	private TextView mDeviceQualityTv;
	@ViewById(R.id.device_price)
	private TextView mTransferPriceTv;
	@ViewById(R.id.rent_desc)
	private TextView mRentDescTv;
	@ViewById(R.id.buy_date)
	private TextView mBuyDateTv;
	@ViewById(R.id.has_cert)
	private TextView mHasCertTv;
	@ViewById(R.id.has_bill)
	private TextView mHasBillTv;
	@ViewById(R.id.image_list)
	private ImplantGridView mImageIgv;
	private ImageListAdapter mImageAdapter;
	@ViewById(R.id.contacts_name)
	private TextView mContactsNameTv;
	@ViewById(R.id.contacts_phone)
	private TextView mContactsPhoneTv;
	/**
	 * Latest detail payload; it stays null until the first successful detail reply and is replaced
	 * by every later one.
	 */
	private EquipmentDetailResult.EquipmentRentDetail mDetailData;
	@ViewById(R.id.check_contact_ll)
	private LinearLayout mCheckContact;
	@ViewById(R.id.phone_call_ll)
	private LinearLayout mPhoneCall;
	@ViewById(R.id.tv_contact_person)
	private TextView mContactPerson;
	@ViewById(R.id.tv_contact_phone)
	private TextView mContactPhone;
	/**
	 * Listing id from the intent; it is sent as "id" by the detail and favorite requests and is
	 * given to the advance payment.
	 */
	private String mRentId;
	private PayUtil mPayUtil;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_equipment_transfer_detail;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("转让详情");
	}

	@Override
	public void initView() {
		// The activity passes itself as the listener, so paySucceed below is called back when a
		// payment completes.
		mPayUtil = new PayUtil(this, this);
	}

	@Override
	@ShowLoadingView
	public void initData() {
		// The id must be read before the request, because requestDeatilData sends mRentId as "id".
		mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		requestDeatilData();
	}

	private void requestDeatilData() {
		param.put("id", mRentId);
		sendPostHttpRequest("/index.php?m=Api&c=Device&a=saleDetail", EquipmentDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);
	}

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case TEAM_TEAM_DETAIL_MSGWHAT:
			EquipmentDetailResult detailResult = (EquipmentDetailResult) msg.obj;
			// A failed detail reply leaves the screen as it was, and mDetailData keeps its
			// previous value.
			if (isNetRequestOK(detailResult)) {
				showDetilData(detailResult.data);
			}
			break;
		case ADD_FAVORITES_MSGWHAT:
			BaseResult addResult = (BaseResult) msg.obj;
			// onCollectedChanged flips the star before the server answers. A failed add flips it
			// back to uncollected here, and a failed cancel flips it back to collected below.
			if (!isNetRequestOK(addResult)) {
				titleBar.getCollectView().setCollected(false);
			}
			break;
		case CANCEL_FAVORITES_MSGWHAT:
			BaseResult cancelResult = (BaseResult) msg.obj;
			if (!isNetRequestOK(cancelResult)) {
				titleBar.getCollectView().setCollected(true);
			}
			break;
		case 1001:
			// Share using the listing's own share_image.
			ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, mDetailData.share.share_image);
			LogUtils.i("图片存在");
			break;
		case 1002:
			// Same share, but the app launcher drawable replaces share_image.
			ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content, mDetailData.share.share_url, R.drawable.ic_launcher);
			LogUtils.i("图片不存在");
			break;
		default:
			break;
		}
	}

	// 显示详情数据
	private void showDetilData(EquipmentDetailResult.EquipmentRentDetail data) {
		mDetailData = data;
		EquipmentDetailResult.EquipmentRentInfo mEquipmentRentInfo = data.info;
		// The share icon and favorite toggle are set up only once data exists; is_favorite 1 shows
		// as collected, and any other value shows as uncollected.
		titleBar.setRightResouce(R.drawable.share_icon);
		titleBar.showCollectView();
		titleBar.getCollectView().setCollected(data.is_favorite == 1);

		mMainTypeTv.setText(mEquipmentRentInfo.device_type_text);
		mSubTypeTv.setText(mEquipmentRentInfo.device_version);
		mDeviceLocationTv.setText("设备地区：" + mEquipmentRentInfo.location_text);
		mDeviceQualityTv.setText("新旧程度：" + mEquipmentRentInfo.device_quality);
		mTransferPriceTv.setText("转让价格：" + mEquipmentRentInfo.device_price);
		mRentDescTv.setText(mEquipmentRentInfo.info_desc);
		mBuyDateTv.setText("购买时间：" + mEquipmentRentInfo.device_buying_date);
		mHasCertTv.setText("证件：" + mEquipmentRentInfo.has_cert_text);
		mHasBillTv.setText("发票：" + mEquipmentRentInfo.has_bill_text);
		mImageAdapter = new ImageListAdapter(this, mEquipmentRentInfo.info_image);
		mImageIgv.setAdapter(mImageAdapter);
		mContactsNameTv.setText("联系人：" + mEquipmentRentInfo.member_real_name);
		// With is_buying 1 the number is shown and the call row replaces the check-contact row.
		// With 0 or any other value, a green "view contact" link stands in for the number and the
		// check-contact row stays visible.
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

	@OnClick(R.id.shopping_icon)
	private void shareIconClick() {
		// handler is passed so the check's outcome can reach serviceResult, where codes 1001 and
		// 1002 open the share dialog with or without the remote image.
		FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the UMeng share SDK so it can finish share flows started from
		// this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 友盟分享
	}

	/**
	 * 进入位置图
	 */
	@OnClick(R.id.show_map_location)
	private void enterEquipmentLocationMap() {
		// The map can be opened before the detail arrives, so it does nothing until then.
		if (mDetailData == null) {
			return;
		}
		// Builds the map marker from the listing's lat and lng, with type text and price as labels
		// and an empty final field.
		FangFuUtil.showMapLocation(this, new LocationBean(mDetailData.info.lat, mDetailData.info.lng, mDetailData.info.device_type_text, mDetailData.info.device_price, ""));
	}

	@OnClick({ R.id.check_contact_ll, R.id.ll_check_contact })
	private void checkContactWay() {
		// Pays to unlock the contact, using the listing's payment_type and current is_buying;
		// success comes back through paySucceed.
		mPayUtil.advancePayment(mRentId, mDetailData.payment_type, mDetailData.is_buying);
	}

	@Override
	public void paySucceed(String orderId) {
		// Reloads so that the new is_buying value swaps the link for the phone number and call
		// row.
		requestDeatilData();
	}

	@OnClick(R.id.phone_call_ll)
	private void makingCall() {
		// Dials the seller's number, which the call row shows only when is_buying is 1.
		GeneralUtil.showPhoneDial(this, mDetailData.info.member_cell_phone);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refetches, so contact and favorite state changed elsewhere
		// appear.
		requestDeatilData();
	}

	@OnClick(R.id.collect_3d)
	public void onCollectedChanged(CollectRote3DView collectView) {
		// Only logged-in users can toggle. The star flips first and the endpoint follows its new
		// state: uncollected becomes collected and calls addFavorite, collected becomes
		// uncollected and calls cancelFavorite.
		if (checkUserLogin()) {
			param.put("id", mRentId);
			// payment_type is sent as the favorite "type", alongside the listing id.
			param.put("type", mDetailData.payment_type);
			collectView.setCollected(!collectView.getCollected());
			if (collectView.getCollected()) {
				sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
			} else {
				sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
			}
		}
	}

	@OnClick(R.id.more_comment)
	private void loadMoreComment() {

	}
}
