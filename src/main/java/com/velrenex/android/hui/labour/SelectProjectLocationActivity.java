/*
 * Map picker for a project's location that returns a ProjectLocation to the caller. A tap on the
 * map or a POI replaces the marker, centres the map, records the coordinates and requests a
 * reverse geocode that later fills the address label and bean. Confirming returns the bean under
 * TIANTIAN_BEAN_KEY with RESULT_OK once any point is tapped, without waiting for the address. Map
 * and location-helper lifecycles follow the activity's resume, pause and destroy.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.ProjectLocation;
import com.velrenex.android.hui.labour.util.BaiduMapUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

public class SelectProjectLocationActivity extends TianTianBaseRequestUrlActivity implements OnGetGeoCoderResultListener {

    @ViewById(R.id.id_bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mIconMarker;
    private BaiduMapUtil mBaiduMapUtil;
    @ViewById(R.id.select_location_tv)
    private TextView mSelectLocationTv;


    /**
     * Coordinates are written in addOverlay, the address only when the reverse-geocode callback
     * runs.
     */
    public ProjectLocation mProjectLocation;

    @Override
    public void serviceResult(Message msg) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_project_location;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("团队位置");

    }

    @Override
    public void initView() {
        // Location helper bound to the map view; started in onResume and stopped in onPause.
        mBaiduMapUtil = new BaiduMapUtil(this);
        mBaiduMapUtil.initLocation(mMapView);

        mIconMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.maker_green);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // A POI tap and a plain map tap both end in addOverlay with the tapped position.
                addOverlay(mapPoi.getPosition());
                return true;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                addOverlay(latLng);

            }
        });
    }

    @Override
    public void initData() {

        mProjectLocation = new ProjectLocation();
    }

    private void addOverlay(LatLng ll) {
        // Clearing first leaves only the new marker.
        mBaiduMap.clear();
        OverlayOptions markerOptions = new MarkerOptions().position(ll).icon(mIconMarker).zIndex(5);
        mBaiduMap.addOverlay(markerOptions);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(msu);


        // One GeoCoder per tap; the answer reaches onGetReverseGeoCodeResult asynchronously.
        GeoCoder coder = GeoCoder.newInstance();
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        coder.setOnGetGeoCodeResultListener(this);

        // Set immediately, so a confirm right after a tap can return the new coordinates with an
        // older or absent address.
        mProjectLocation.latitude = ll.latitude;
        mProjectLocation.longitude = ll.longitude;

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        mBaiduMapUtil.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        mBaiduMapUtil.stop();
    }

    @Override
    protected void onDestroy() {
        // Map view teardown follows the base class's onDestroy; the location helper was stopped in
        // onPause.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    //地址转换的处理
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        mSelectLocationTv.setText(reverseGeoCodeResult.getAddress());
        mProjectLocation.address = reverseGeoCodeResult.getAddress();
    }

    @OnClick(R.id.sure_location)
    private void sureSelectLocation(){
        // Only latitude is checked, with 0 read as nothing picked; e.g. a confirm made before the
        // geocode reply returns a bean whose address is still unset.
        if(mProjectLocation.latitude ==0){
            showToast("请点击地图选择工程位置");
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // Same key as the other picker, so callers use one key but must cast to
            // ProjectLocation.
            bundle.putSerializable("TIANTIAN_BEAN_KEY", mProjectLocation);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            AppManagerUtil.instance().finishActivity(SelectProjectLocationActivity.this);

        }
    }
}
