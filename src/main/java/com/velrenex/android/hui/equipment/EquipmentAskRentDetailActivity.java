/*
 * Shows one equipment rent-request listing, loaded from the server by the id in the
 * "TIANTIAN_BEAN_KEY" intent extra. initData posts to the askRentDetail endpoint, and
 * serviceResult sends a successful reply to showDetilData, which fills the views, the quantity and
 * rental period, and adds the title bar's share and collect controls. The phone number appears
 * only when is_buying equals 1; otherwise a prompt row calls PayUtil.advancePayment, and both
 * paySucceed and onRestart request the details again. Favorite clicks flip the view before the
 * request and restore it when the server reports failure.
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

/**设备求租详情**/
public class EquipmentAskRentDetailActivity extends TianTianBaseRequestUrlActivity implements PayUtil.PayLisenter {
	/**
	 * Message codes matching each POST to its serviceResult branch; the share codes 1001 and 1002
	 * do not collide with them.
	 */
	private static final int TEAM_TEAM_DETAIL_MSGWHAT = 1, ADD_FAVORITES_MSGWHAT = 2, CANCEL_FAVORITES_MSGWHAT=3;
	
	/**
	 * Created in initView with this activity as its listener, so payment success arrives in
	 * paySucceed.
	 */
	private PayUtil mPayUtil;
	
	@ViewById(R.id.image_list)
	private ImplantGridView mImageIgv;  //图片列表
	private ImageListAdapter mImageAdapter;  //图片Adapter
	
	@ViewById(R.id.device_title)
	private TextView mDeviceTitleTv;
	@ViewById(R.id.device_type)
	private TextView mDeviceTypeTv;
	@ViewById(R.id.device_location)
	private TextView mDeviceLocationTv;
	@ViewById(R.id.use_date)
	private TextView mUseDateTv;
	@ViewById(R.id.device_nums)
	private TextView mDeviceNumsTv;
	@ViewById(R.id.use_period)
	private TextView mUsePeriodTv;
	@ViewById(R.id.rent_desc)
	private TextView mRentDescTv;
	
	@ViewById(R.id.contacts_name)  //联系人名称视图
	private TextView mContactsNameTv;
	
	@ViewById(R.id.contacts_phone)  //联系人电话视图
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
	 * Null until the first successful detail reply and overwritten by each later reply.
	 */
	private EquipmentDetailResult.EquipmentRentDetail mDetailData; 
	/**
	 * Listing id used as "id" by the detail and favorite requests and passed to advancePayment.
	 */
	private String mRentId;
	@ShowLoadingView
	@Override
	public void initData() {
		mRentId = getIntent().getStringExtra("TIANTIAN_BEAN_KEY");
		requestDeatilData();
	}

	@Override
	public void initView() {
		mPayUtil = new PayUtil(this, this);
	}
	
	@Override
	public void initTitle() {
		titleBar.setTitle("求租详情");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_equipment_askrent_detail;
	}
	
	
	@OnClick(R.id.look_more_commet)
	private void loadMoreComment(){
	
	}
	
	//拨打电话事件
	@OnClick(R.id.phone_call_ll)
	private void makingCall(){
		// Dials the phone number from the most recent reply.
		GeneralUtil.showPhoneDial(this, mDetailData.info.member_cell_phone);
	}
	
	@Override
	public void serviceResult(Message msg) {
		// Codes with no case below fall through and are ignored.
		switch (msg.what) {
		case TEAM_TEAM_DETAIL_MSGWHAT:
			EquipmentDetailResult detailResult = (EquipmentDetailResult) msg.obj;
			// A failed reply leaves the views as they were, since showDetilData is skipped.
			if(isNetRequestOK(detailResult)){
				showDetilData(detailResult.data);
			}
			break;
		case ADD_FAVORITES_MSGWHAT:
			BaseResult addResult=(BaseResult) msg.obj;
			if(!isNetRequestOK(addResult)){
				// The view was already flipped to collected before the add request, so failure
				// sets it back to uncollected.
				titleBar.getCollectView().setCollected(false);
			}
			break;
		case CANCEL_FAVORITES_MSGWHAT:
			BaseResult cancelResult=(BaseResult) msg.obj;
			if(!isNetRequestOK(cancelResult)){
				// Same as the add case in reverse: a failed cancel sets it back to collected.
				titleBar.getCollectView().setCollected(true);
			}
			break;
		//图片已经存在
		case 1001:
			// Shares using the server's image URL.
			ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content,mDetailData.share.share_url, mDetailData.share.share_image);
			// Logs the share URL in debug output before the image-exists log line.
			LogUtils.d("mDetailData share_url == " + mDetailData.share.share_url);
			LogUtils.i("图片存在");
			break;
		case 1002:
			//图片不存在
			ShareUtil.showShareDialog(this, mDetailData.share.share_title, mDetailData.share.share_content,mDetailData.share.share_url, R.drawable.ic_launcher);
			LogUtils.i("图片不存在");
			break;
		}
	}
	
	private void requestDeatilData(){
		// param is the inherited request map, filled with the id just before sending.
		param.put("id", mRentId);
		sendPostHttpRequest("/index.php?m=Api&c=Device&a=askRentDetail", EquipmentDetailResult.class, TEAM_TEAM_DETAIL_MSGWHAT);
	}
	
	
	//分享按钮
	@OnClick(R.id.shopping_icon)
	private void shareIconClick(){
		// Hands over the activity's handler; serviceResult shows the share dialog on code 1001 or
		// 1002.
		FangFuUtil.checkImageUrlValid(this, handler, mDetailData.share.share_image);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so the sharing library receives results of the activities it
		// launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	private void showDetilData(EquipmentDetailResult.EquipmentRentDetail data){
		// Must be set before any click handler runs, since they all read mDetailData without
		// checking for null, except the map handler, which returns while it is null.
		mDetailData = data;
		EquipmentDetailResult.EquipmentRentInfo mEquipmentRentInfo = data.info;
		// Share and collect controls appear only after data arrives; collected only when
		// is_favorite is exactly 1.
		titleBar.setRightResouce(R.drawable.share_icon);
		titleBar.showCollectView();
		titleBar.getCollectView().setCollected(data.is_favorite == 1);
		
		mDeviceTitleTv.setText(mEquipmentRentInfo.info_title);
		mDeviceTypeTv.setText("设备类别：" + mEquipmentRentInfo.device_type_text);
		mDeviceLocationTv.setText("使用地区："+mEquipmentRentInfo.location_text);
		mUseDateTv.setText("需求时间："+mEquipmentRentInfo.device_use_date);
		mDeviceNumsTv.setText("租赁数量："+mEquipmentRentInfo.device_nums);
		// Rental period is specific to this rent-request screen and replaces the invoice line of
		// the purchase-request screen.
		mUsePeriodTv.setText("租赁周期："+mEquipmentRentInfo.device_use_period);
		mRentDescTv.setText(mEquipmentRentInfo.info_desc);
		
		// The adapter is rebuilt each time, so a refresh replaces the image list rather than
		// appending.
		mImageAdapter = new ImageListAdapter(this, mEquipmentRentInfo.info_image);
		mImageIgv.setAdapter(mImageAdapter);
		
		mContactsNameTv.setText("联系人：" + mEquipmentRentInfo.member_real_name);
		// When is_buying is 1 the number is shown and the dial row is visible; for any other value
		// the number is replaced by a prompt and the row that triggers checkContactWay is shown.
		if(data.is_buying == 1){
			mContactsPhoneTv.setText("联系电话："+mEquipmentRentInfo.member_cell_phone);
			mContactPerson.setText("联系人："+ mEquipmentRentInfo.member_real_name);
			mContactPhone.setText(mEquipmentRentInfo.member_cell_phone);
			mCheckContact.setVisibility(View.GONE);
			mPhoneCall.setVisibility(View.VISIBLE);
		}else{
			// Html.fromHtml turns the font tag into a colored span, so only the prompt text shows
			// in #24CFA2.
			String htmlStr="联系电话："+"<font color='#24CFA2'>"+"查看联系方式>>"+"</font>";
			mContactsPhoneTv. setText(Html.fromHtml(htmlStr));
			
			mCheckContact.setVisibility(View.VISIBLE);
			mPhoneCall.setVisibility(View.GONE);
		}
	}
	
	//地区位置查看
	@OnClick(R.id.location_tab)
	private void enterEquipmentLocationMap(){
		if(mDetailData == null){
			return;
		}
		// Map target is the listing's lat and lng, labelled with title and device type, and an
		// empty last field.
		FangFuUtil.showMapLocation(this, new LocationBean(mDetailData.info.lat, mDetailData.info.lng, mDetailData.info.info_title, mDetailData.info.device_type_text, ""));
	}
	@OnClick({R.id.check_contact_btn,R.id.check_contact_ll})
	private void checkContactWay(){
		// Sends the id, payment_type and is_buying to PayUtil; success comes back through
		// paySucceed.
		mPayUtil.advancePayment(mRentId,mDetailData.payment_type,mDetailData.is_buying);
	}
	@Override
	public void paySucceed(String id) {
		// Fetches again so the contact section follows the server's current is_buying.
		requestDeatilData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity reloads the listing, which refreshes favorite and contact
		// state too.
		requestDeatilData();
	}
	
	//关注接口
	@OnClick(R.id.collect_3d)
	public void onCollectedChanged(CollectRote3DView collectView) {
		// A user who is not logged in triggers no request and no flip.
		if(checkUserLogin()){
			param.put("id", mRentId);
			// payment_type is sent as the favorite's type.
			param.put("type", mDetailData.payment_type);
			// Flip first, then read the new state to choose the call: false to true calls
			// addFavorite, true to false calls cancelFavorite.
			collectView.setCollected(!collectView.getCollected());
			if(collectView.getCollected()){
				sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=addFavorite", BaseResult.class, ADD_FAVORITES_MSGWHAT);
			}else{
				sendPostHttpRequest("/index.php?m=Api&c=Favorite&a=cancelFavorite", BaseResult.class, CANCEL_FAVORITES_MSGWHAT);
			}
		}
	}
}
