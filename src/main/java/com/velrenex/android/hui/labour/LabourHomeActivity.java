/*
 * Shows a Baidu map of nearby workers, teams and projects around the user and keeps one of them
 * highlighted in a rotating info window. The first location fix, or later a map move while zoomed
 * in past 10.8, calls requestMapData with the position and the current tab type. Its response in
 * serviceResult goes to showMapData, which redraws the markers and starts a self-rescheduling
 * five-second cycle that shows a random entry. Tapping a marker, or the info window, opens that
 * entry's detail screen according to its info_type. On first use, a three-step highlight tutorial
 * is shown and a preference flag records that it has been completed.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.velrenex.android.hui.labour.mode.result.LabourHomeMapResult;
import com.velrenex.android.hui.labour.mode.result.LabourHomeMapResult.LabourHomeMap;
import com.velrenex.android.hui.labour.ui.IndicatorView;
import com.velrenex.android.hui.labour.util.BaiduMapUtil;
import com.velrenex.android.hui.labour.util.BaiduMapUtil.LocationSucceedListener;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.highlight.HighLight;
import com.velrenex.android.util.highlight.HighLight.MarginInfo;
import com.velrenex.android.util.highlight.HighLight.OnClickCallback;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Random;

/**
 * 劳务市场首页
 */
public class LabourHomeActivity extends TianTianBaseRequestUrlActivity implements LocationSucceedListener, OnMarkerClickListener {

	@ViewById(R.id.map_view)
	private MapView mMapView;

	@ViewById(R.id.indicator_view)
	private IndicatorView mIndicatorView;

	private BaiduMap mBaiduMap;

	/** 定位类 */
	private BaiduMapUtil mBaiduMapUtil;

	/**
	 * Tags the nearby-data response in serviceResult.
	 */
	private final static int ENVIRON_MAP_DATA_MSGWHAT = 1;

	/**
	 * Tags the delayed message that drives the info-window rotation; it is sent only through
	 * handler, never by a network request.
	 */
	private final static int RECYCLE_MAGWHAT = 2;

	/** 当前的地图数据集合 */
	private ArrayList<LabourHomeMap> mMapInfos;

	/**
	 * Reassigned for each marker in addOverlay according to the entry's type.
	 */
	private BitmapDescriptor mIconMarker;

	/**
	 * A single inflated view is reused for every info window and refilled on each show.
	 */
	private View mInfoWindowView;

	/**
	 * Shared state: showInfoWindow reads it to fill the window, and switchPageJudge reads it to
	 * pick the detail screen, so it must be set before either runs.
	 */
	private LabourHomeMap mCureentMapInfo;

	/**
	 * Stays null until a location fix or a zoomed-in map move. While it is null, tab switches send
	 * no request.
	 */
	private LatLng mCureentPosition;

	private HighLight mHightLight;

	/*********************** 处理结果 ***********************/

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case ENVIRON_MAP_DATA_MSGWHAT:
				// 附近数据
				LabourHomeMapResult result = (LabourHomeMapResult) msg.obj;
				if (isNetRequestOK(result)) {
					showMapData(result.data);
				}
				break;
			case RECYCLE_MAGWHAT:
				// 开始轮洵
				recycleShowInfoWindow();
				break;
		}
	}

	/** 轮询展示InfoWindow */
	private void recycleShowInfoWindow() {
		// Picks a random entry and re-posts itself after 5000 ms, so one chain keeps running until
		// showMapData removes it. mMapInfos is only assigned a non-empty list, so nextInt always
		// gets a positive bound.
		mCureentMapInfo = mMapInfos.get(mRandom.nextInt(mMapInfos.size()));
		showInfoWindow(new LatLng(mCureentMapInfo.latitude, mCureentMapInfo.longitude));
		handler.sendEmptyMessageDelayed(RECYCLE_MAGWHAT, 5000);
	}

	/** 展示附近的数据 */
	private void showMapData(ArrayList<LabourHomeMap> data) {
		// Clearing the map also removes any info window from the previous data set.
		mBaiduMap.clear();
		// 添加覆盖物
		for (LabourHomeMap mapInfo : data) {
			addOverlay(mapInfo, new LatLng(mapInfo.latitude, mapInfo.longitude));
		}
		// 移除和开始轮询
		handler.removeMessages(RECYCLE_MAGWHAT);
		// Any pending cycle is removed before this check, so at most one chain runs. An empty
		// result leaves the cycle stopped and keeps the previous mMapInfos.
		if (data.size() > 0) {
			mMapInfos = data;
			handler.sendEmptyMessageDelayed(RECYCLE_MAGWHAT, 5000);
		}
	}

	/** 添加地图覆盖物 */
	private void addOverlay(LabourHomeMap mapInfo, LatLng latLng) {
		// Any info_type other than worker or team gets the project marker.
		if (mapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER) {
			mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.marker_worker);
		} else if (mapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM) {
			mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.marker_team);
		} else {
			mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.marker_project);
		}
		OverlayOptions options = new MarkerOptions().position(latLng).icon(mIconMarker).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(options);
		// The entry is stored in the marker's extra bundle under "mapInfo", and addInfoWindow
		// reads it back from there when the marker is tapped.
		Bundle bundle = new Bundle();
		bundle.putSerializable("mapInfo", mapInfo);
		marker.setExtraInfo(bundle);
	}

	/*********************** 继承及初始化方法 ***********************/

	@Override
	protected int getContentViewId() {
		return R.layout.activity_labour_home;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("劳务中心");
		titleBar.setRightText("使用帮助");
	}

	@Override
	public void initView() {
		mMapView.showZoomControls(false);
		mBaiduMapUtil = new BaiduMapUtil(this);
		mBaiduMapUtil.setLocationSucceedListener(this);
		mBaiduMapUtil.initLocation(mMapView);
		mBaiduMap = mMapView.getMap();
		// Only the finish event triggers a refresh, so dragging or zooming sends one request when
		// the gesture ends rather than many.
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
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
		// 标记点的信息窗口
		mInfoWindowView = View.inflate(this, R.layout.ui_team_location_marker, null);
		// 初始化指示器
		mIndicatorView.setmItemCount(4);
	}

	/**
	 * 更新地图的状态，通过缩放地图的变化查看信息
	 * 
	 * @param status
	 */
	protected void updateMapState(MapStatus status) {
		// 计算当前的缩放等级，具体实现
		float zoom = status.zoom;
		// 缩放到哪里就显示哪里的数据
		LogUtils.e(zoom);
		// Data is refetched for the new map centre only above zoom 10.8. At 10.8 or below, moves
		// are only logged.
		if (zoom > 10.8) {
			mCureentPosition = status.target;
			requestMapData(mCureentPosition);
		}
	}

	@Override
	public void initData() {
		mBaiduMap.setOnMarkerClickListener(this);
		// mRandom must exist before the first rotation message arrives, and it is created here.
		mRandom = new Random();
		// 判断有没有展示使用帮助属性，如果没有就弹出此对话框
		boolean isExistUseHelp = (Boolean) PreferencesUtil.getInstance(this).getParam(FangFuUtil.getSaveParam(this), false);
		if (!isExistUseHelp) {
			showTipMask();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location runs only while the activity is visible, and succeed also stops it after the
		// first usable fix.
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
		// 退出时销毁地图
		mMapView.onDestroy();
	}

	/*********************** 事件处理 ***********************/

	/** 进入工人 */
	@OnClick(R.id.worker_more)
	private void enterWorkerList() {
		enterNextActivity(WorkerListActivity.class);
	}

	/** 进入班组 */
	@OnClick(R.id.team_more)
	private void enterTeamList() {
		enterNextActivity(TeamListActivity.class);
	}

	/** 进入工程 */
	@OnClick(R.id.project_more)
	private void enterProjectList() {
		enterNextActivity(ProjectListActivity.class);
	}

	/** 使用帮助 */
	@OnClick(R.id.customer_right_button)
	private void useHelp() {
		FangFuUtil.jumpWebActivity(LabourHomeActivity.this, "http://m.labourapp.example/static/help_labour.html", "使用帮助");
	}

	/*********************** 定位相关 ***********************/

	@Override
	public void succeed(BDLocation location) {
		// A null fix falls back to the cached BDLocation. If that is also missing, no data is
		// requested.
		if (location == null) {
			location = getCacheByDataBase(BDLocation.class);
		}
		if (location != null) {
			mCureentPosition = new LatLng(location.getLatitude(), location.getLongitude());
			requestMapData(mCureentPosition);
			// Stopping after one fix makes later requests follow the map centre rather than the
			// device position.
			mBaiduMapUtil.stop();
		}
	}

	/** 请求当前位置的数据 */
	private void requestMapData(LatLng mCureentPosition) {
		// data_type carries the tab choice: 4 for all, 1 for teams, 2 for workers, 3 for projects.
		param.put("data_type", mType);
		param.put("latitude", mCureentPosition.latitude);
		param.put("longitude", mCureentPosition.longitude);
		sendPostHttpRequest("/index.php?m=Api&c=Environs&a=environsAll", LabourHomeMapResult.class, ENVIRON_MAP_DATA_MSGWHAT);

	}

	/*********************** 地图相关 ***********************/

	@Override
	public boolean onMarkerClick(Marker marker) {
		addInfoWindow(marker);
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	private void addInfoWindow(Marker marker) {
		mCureentMapInfo = (LabourHomeMap) marker.getExtraInfo().get("mapInfo");
		LatLng ll = marker.getPosition();
		showInfoWindow(ll);
	}

	/** 展示Info */
	private void showInfoWindow(LatLng ll) {
		TextView teamName = (TextView) mInfoWindowView.findViewById(R.id.team_name);
		if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER) {
			teamName.setTextColor(Color.parseColor("#24cfa2"));
		} else if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM) {
			teamName.setTextColor(Color.parseColor("#00a0ff"));
		} else {
			teamName.setTextColor(Color.parseColor("#feae35"));
		}
		teamName.setText(mCureentMapInfo.info_title);
		TextView serviceName = (TextView) mInfoWindowView.findViewById(R.id.first_desc);
		serviceName.setText(mCureentMapInfo.info_desc);
		// The -50 y offset positions the window relative to the marker's coordinate.
		InfoWindow mInfoWindow = new InfoWindow(mInfoWindowView, ll, -50);
		mBaiduMap.showInfoWindow(mInfoWindow);
		// The listener is set again on each show, but it reads mCureentMapInfo only when clicked,
		// so it always opens the entry displayed last.
		mInfoWindowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPageJudge();
			}
		});
	}

	/** 切换到哪一个页面 */
	private void switchPageJudge() {
		Intent intent = null;
		if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER) {
			// 工人
			intent = new Intent(this, WorkerDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mCureentMapInfo.info_id);
		} else if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().LABOUR_INFO_TEAM) {
			// 班组
			intent = new Intent(this, TeamDetailActivity.class);
			intent.putExtra("TIANTIAN_BEAN_KEY", mCureentMapInfo.info_id);
		} else {
			// 工程
			if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
				intent = new Intent(this, ProjectWorkerDetailActivity.class);
			}
			if (mCureentMapInfo.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM) {
				intent = new Intent(this, ProjectTeamDetailActivity.class);
			}
			intent.putExtra("TIANTIAN_BEAN_KEY", mCureentMapInfo.info_id);
		}
		enterNextActivity(intent);
	}

	private Random mRandom;
	/** 当前监听的类型 */
	private int mType = 4;

	/** tabSwitch控件处理 */
	@OnClick({ R.id.all_rb, R.id.worker_rb, R.id.team_rb, R.id.project_rb })
	private void tabSwitchDeal(RadioButton rb) {
		// Before a position is known, tab taps neither move the indicator nor change mType.
		if (mCureentPosition != null) {
			switch (rb.getId()) {
				case R.id.all_rb:
					mIndicatorView.setCurrentItem(0);
					mType = 4;
					break;
				case R.id.team_rb:
					mIndicatorView.setCurrentItem(1);
					mType = 1;
					break;
				case R.id.worker_rb:
					mIndicatorView.setCurrentItem(2);
					mType = 2;
					break;
				case R.id.project_rb:
					mIndicatorView.setCurrentItem(3);
					mType = 3;
					break;
			}
			requestMapData(mCureentPosition);
		}
	}

	/** 新手首次进入使用帮助 */
	private void showTipMask() {
		// The first highlight covers find_work. Each click adds the next step: position 0 adds
		// find_team, position 1 adds find_info, and position 2 ends the tutorial.
		mHightLight = new HighLight(this).addHighLight(R.id.find_work, R.layout.find_work, new HighLight.OnPosCallback() {

			@Override
			public void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo) {
				// The tip is placed 20 px left of the target's left edge and 50 px below its
				// bottom edge.
				marginInfo.leftMargin = rectF.left - 20;
				marginInfo.topMargin = rectF.top + rectF.height() + 50;
			}
		});
		OnClickCallback click = new OnClickCallback() {

			@Override
			public void onClick(int position) {
				if (position == 0) {
					mHightLight.addHighLight(R.id.find_team, R.layout.find_team, new HighLight.OnPosCallback() {

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo) {
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}
					});
					mHightLight.show();
				} else if (position == 1) {
					mHightLight.addHighLight(R.id.find_info, R.layout.find_info, new HighLight.OnPosCallback() {

						@Override
						public void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo) {
							// The tip is pulled 40 px in from the supplied right margin and placed
							// 50 px below the target.
							marginInfo.rightMargin = rightMargin - 40;
							marginInfo.topMargin = rectF.top + rectF.height() + 50;
						}
					});
					mHightLight.show();
				} else if (position == 2) {
					mHightLight.over();
					// Saving true under the same key checked in initData keeps the tutorial from
					// showing again.
					PreferencesUtil.getInstance(LabourHomeActivity.this).saveParam(FangFuUtil.getSaveParam(LabourHomeActivity.this), true);
				}
			}
		};
		mHightLight.setClickCallback(click);
		mHightLight.show();
	}
}
