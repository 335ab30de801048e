/*
 * Shows equipment near the user as markers on a Baidu map. A location fix, or a map move that ends
 * above a zoom threshold, requests items of the current data_type around that point. Each reply
 * replaces the markers and starts a 5-second loop that shows a random item's info window. Clicking
 * a marker also opens that item's info window, and clicking the window opens the rent or transfer
 * detail screen. On first use, a three-step highlight guide runs and stores a flag when it ends.
 */
package com.velrenex.android.hui.equipment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.result.EquipmentHomeMapResult;
import com.velrenex.android.hui.labour.ui.IndicatorView;
import com.velrenex.android.hui.labour.util.BaiduMapUtil;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.ManipulatorListActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.highlight.HighLight;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Random;

/**
 * 设备中心 主界面
 */
public class EquipmentHomeActivity extends TianTianBaseRequestUrlActivity
		implements BaiduMapUtil.LocationSucceedListener, BaiduMap.OnMarkerClickListener {

	@ViewById(R.id.map_view)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BaiduMapUtil mBaiduMapUtil;
	@ViewById(R.id.indicator_view)
	private IndicatorView mIndicatorView;
	/**
	 * Centre used for map requests; it stays null until a location fix or a qualifying map move,
	 * and tab switches are ignored while it is null.
	 */
	private LatLng mCureentPosition;
	private View mInfoWindowView;
	/**
	 * Sent as data_type; tabSwitchDeal sets it to 3 for all, 1 for rent and 2 for transfer.
	 */
	private int mType = 3;
	/**
	 * Reused across addOverlay calls, so an item whose type is neither 1 nor 2 keeps the previous
	 * icon.
	 */
	private BitmapDescriptor mIconMarker;
	/**
	 * Item whose info window is showing; marker clicks and the rotation set it, and showInfoWindow
	 * and switchPageJudge read it.
	 */
	private EquipmentHomeMapResult.EquipmentHomeMap mCureentMapInfo;
	/**
	 * The data code marks network replies, while RECYCLE_MAGWHAT is posted to the handler by this
	 * class to drive the rotation.
	 */
	private static final int ENVIRON_MAP_DATA_MSGWHAT = 1;// 获取地图上个档数据
	private static final int RECYCLE_MAGWHAT = 2;// 循环显示
	private Random mRandom;
	/**
	 * Items the rotation picks from; it is replaced only by a reply that holds items.
	 */
	private ArrayList<EquipmentHomeMapResult.EquipmentHomeMap> mMapInfos;

	private HighLight mHightLight;

	/**
	 * A failed map reply leaves the current markers and rotation unchanged.
	 */
	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
		case ENVIRON_MAP_DATA_MSGWHAT:
			EquipmentHomeMapResult mapResult = (EquipmentHomeMapResult) msg.obj;
			if (isNetRequestOK(mapResult)) {
				showMapData(mapResult.data);
			}
			break;
		case RECYCLE_MAGWHAT:
			recycleShowInfoWindow();
			break;
		}
	}

	/**
	 * With 4 items, nextInt(4) yields an index from 0 to 3. The method reschedules itself 5000 ms
	 * later, so the loop runs until showMapData removes the pending message. It is only scheduled
	 * after mMapInfos has been set to a non-empty list.
	 */
	private void recycleShowInfoWindow() {
		mCureentMapInfo = mMapInfos.get(mRandom.nextInt(mMapInfos.size()));
		showInfoWindow(new LatLng(mCureentMapInfo.latitude,
				mCureentMapInfo.longitude));
		handler.sendEmptyMessageDelayed(RECYCLE_MAGWHAT, 5 * 1000);
	}

	/**
	 * Clearing the map drops old markers before the new set is drawn. Any pending rotation is
	 * cancelled before a new one may be scheduled, so at most one loop is queued, and an empty
	 * reply leaves the rotation stopped.
	 */
	private void showMapData(
			ArrayList<EquipmentHomeMapResult.EquipmentHomeMap> data) {
		mBaiduMap.clear();
		for (EquipmentHomeMapResult.EquipmentHomeMap mapInfo : data) {
			addOverlay(mapInfo, new LatLng(mapInfo.latitude, mapInfo.longitude));
		}
		handler.removeMessages(RECYCLE_MAGWHAT);
		if (data.size() > 0) {
			mMapInfos = data;
			handler.sendEmptyMessageDelayed(RECYCLE_MAGWHAT, 5 * 1000);
		}
	}

	/**
	 * The item is stored in the marker's extra bundle so addInfoWindow can read it back on click.
	 */
	private void addOverlay(EquipmentHomeMapResult.EquipmentHomeMap mapInfo,
			LatLng latLng) {
		switch (mapInfo.device_info_type) {
		case 1:
			mIconMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_team);
			break;
		case 2:
			mIconMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.marker_transfer);
			break;
		}
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(mIconMarker).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(options);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mapInfo", mapInfo);
		marker.setExtraInfo(bundle);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_equipment_home;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("设备中心");
		titleBar.setRightText("使用帮助");
	}

	/**
	 * The location helper is bound to the map view and reports to succeed. The map's move-finish
	 * event drives updateMapState. The info window view is inflated once and refilled each time a
	 * window is shown.
	 */
	@Override
	public void initView() {
		mMapView.showZoomControls(false);
		mBaiduMapUtil = new BaiduMapUtil(this);
		mBaiduMapUtil.setLocationSucceedListener(this);
		mBaiduMapUtil.initLocation(mMapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				updateMapState(status);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});
		mInfoWindowView = View.inflate(this,
				R.layout.ui_team_location_marker, null);
		mIndicatorView.setmItemCount(3);
	}

	/***
	 * 设置地图地图级别控制获取相应信息
	 * 
	 * @param status
	 */
	protected void updateMapState(MapStatus status) {
		LogUtils.e(status.zoom);
		if (status.zoom > 10.8) {
			mCureentPosition = status.target;
			requestMapData(mCureentPosition);
		}
	}

	/**
	 * The first-run flag defaults to false, so the guide shows on every start until the last guide
	 * step saves true.
	 */
	@Override
	public void initData() {
		mBaiduMap.setOnMarkerClickListener(this);
		mRandom = new Random();

		boolean isOnce = (Boolean) PreferencesUtil.getInstance(this).getParam(
				FangFuUtil.getSaveParam(this), false);
		if (isOnce == false) {
			showTipMask();
		}
	}

	/**
	 * Location runs while the screen is visible and stops on pause; the map view gets the matching
	 * lifecycle calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mBaiduMapUtil.start();
		mMapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mBaiduMapUtil.stop();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@OnClick(R.id.all_worker_view)
	private void enterWorkerList() {
		enterNextActivity(EquipmentFirstListActivity.class);
	}

	@OnClick(R.id.all_team_view)
	private void enterTeamList() {
		enterNextActivity(EquipmentSecondListActivity.class);
	}

	/**
	 * A null fix falls back to the cached location. Location stops after the first usable
	 * position, so later centres come only from map moves.
	 */
	@Override
	public void succeed(BDLocation location) {
		if (location == null) {
			location = getCacheByDataBase(BDLocation.class);
		}
		if (location != null) {
			mCureentPosition = new LatLng(location.getLatitude(),
					location.getLongitude());
			requestMapData(mCureentPosition);
			mBaiduMapUtil.stop();
		}
	}

	/**
	 * Uses the inherited param map with the current mType and the given point; the reply returns
	 * under ENVIRON_MAP_DATA_MSGWHAT.
	 */
	private void requestMapData(LatLng latLng) {
		param.put("data_type", mType);
		param.put("latitude", latLng.latitude);
		param.put("longitude", latLng.longitude);
		sendPostHttpRequest("/index.php?m=Api&c=Environs&a=deviceMap", EquipmentHomeMapResult.class,
				ENVIRON_MAP_DATA_MSGWHAT);
	}

	/**
	 * Returns true to mark the click as handled after showing the window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		addInfoWindow(marker);
		return true;
	}

	private void addInfoWindow(Marker marker) {
		mCureentMapInfo = (EquipmentHomeMapResult.EquipmentHomeMap) marker
				.getExtraInfo().get("mapInfo");
		LatLng latLng = marker.getPosition();
		showInfoWindow(latLng);
	}

	/**
	 * Title colour depends on the type, 1 or 2, and the price line is always made visible. The
	 * window is placed with a y offset of -50. The click listener reads mCureentMapInfo when
	 * clicked, so it opens the item shown at that moment.
	 */
	private void showInfoWindow(LatLng latLng) {
		TextView teamName = (TextView) mInfoWindowView
				.findViewById(R.id.title_text);
		switch (mCureentMapInfo.device_info_type) {
		case 1:
			teamName.setTextColor(Color.parseColor("#24cfa2"));
			break;
		case 2:
			teamName.setTextColor(Color.parseColor("#fc4e22"));
			break;
		}
		teamName.setText(mCureentMapInfo.device_type_text);
		TextView serviceName = (TextView) mInfoWindowView
				.findViewById(R.id.first_desc);
		serviceName.setText(mCureentMapInfo.member_real_name);
		TextView servicePrice = (TextView) mInfoWindowView
				.findViewById(R.id.second_desc);
		servicePrice.setVisibility(View.VISIBLE);
		servicePrice.setText(mCureentMapInfo.device_price);

		InfoWindow infoWindow = new InfoWindow(mInfoWindowView, latLng, -50);
		mBaiduMap.showInfoWindow(infoWindow);
		mInfoWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPageJudge();
			}
		});

	}

	/**
	 * Chooses the detail screen by device_info_type and passes the item id under
	 * TIANTIAN_BEAN_KEY.
	 */
	private void switchPageJudge() {
		Intent intent = null;
		if (mCureentMapInfo.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) {
			intent = new Intent(this, EquipmentRentDetailActivity.class);
		}
		if (mCureentMapInfo.device_info_type == InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE) {
			intent = new Intent(this, EquipmentTransferDetailActivity.class);
		}
		intent.putExtra("TIANTIAN_BEAN_KEY",
				mCureentMapInfo.id);
		enterNextActivity(intent);
	}

	/**
	 * Maps indicator positions 0, 1 and 2 to data_type 3, 1 and 2, then re-requests around the
	 * current centre.
	 */
	@OnClick({ R.id.all_rb, R.id.rent_rb, R.id.transfer_rb })
	private void tabSwitchDeal(RadioButton rb) {
		if (mCureentPosition != null) {
			switch (rb.getId()) {
			case R.id.all_rb:
				mIndicatorView.setCurrentItem(0);
				mType = 3;
				break;
			case R.id.rent_rb:
				mIndicatorView.setCurrentItem(1);
				mType = 1;
				break;
			case R.id.transfer_rb:
				mIndicatorView.setCurrentItem(2);
				mType = 2;
				break;
			}
			requestMapData(mCureentPosition);
		}
	}

	@OnClick(R.id.manipulator_view)
	private void enterOpreatorList() {
		enterNextActivity(ManipulatorListActivity.class);
	}

	@OnClick(R.id.customer_right_button)
	private void useHelp() {
		FangFuUtil.jumpWebActivity(this, "http://help.example/static/help_device.html", "使用帮助");
	}

	/**
	 * The first highlight is shown right away. A click at position 0 adds and shows the second
	 * step, a click at position 1 adds the third, and a click at position 2 ends the guide and
	 * saves the flag. Each tip is placed 50 below the bottom of its target's rect.
	 */
	private void showTipMask() {
		mHightLight = new HighLight(this)
				.addHighLight(R.id.rent_transfer_iv, R.layout.rent_transfer,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin,
									float bottomMargin, RectF rectF,
									HighLight.MarginInfo marginInfo) {
								marginInfo.leftMargin = rectF.left - 20;
								marginInfo.topMargin = rectF.top
										+ rectF.height() + 50;
							}
						});
		HighLight.OnClickCallback onClickCallback = new HighLight.OnClickCallback() {
			@Override
			public void onClick(int position) {
				if (position == 0) {
					mHightLight.addHighLight(R.id.ask_rent_buy_iv,
							R.layout.ask_rent_buy, new HighLight.OnPosCallback() {

								@Override
								public void getPos(float rightMargin,
										float bottomMargin, RectF rectF,
										HighLight.MarginInfo marginInfo) {
									marginInfo.topMargin = rectF.top
											+ rectF.height() + 50;

								}
							});
					mHightLight.show();
				} else if (position == 1) {
					mHightLight.addHighLight(R.id.mainpulator_iv,
							R.layout.mainpulator, new HighLight.OnPosCallback() {

								@Override
								public void getPos(float rightMargin,
										float bottomMargin, RectF rectF,
										HighLight.MarginInfo marginInfo) {
									marginInfo.rightMargin = rightMargin - 40;
									marginInfo.topMargin = rectF.top
											+ rectF.height() + 50;
								}
							});
					mHightLight.show();
				} else if (position == 2) {
					mHightLight.over();
					PreferencesUtil.getInstance(
							EquipmentHomeActivity.this).saveParam(
							FangFuUtil.getSaveParam(EquipmentHomeActivity.this),
							true);
				}
			}
		};
		mHightLight.setClickCallback(onClickCallback);
		mHightLight.show();
	}
}
