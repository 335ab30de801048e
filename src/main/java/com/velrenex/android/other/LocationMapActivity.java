/*
 * Shows a single location passed in by the launching screen: the LocationBean is read from the
 * intent, a marker is drawn at its coordinates, the map animates to center on it, and an info
 * window with the bean's title and descriptions opens over the marker. initView must run before
 * initData, because addOverlay uses the map and the marker icon that initView prepares. The
 * MapView's lifecycle is forwarded from the Activity's resume, pause and destroy callbacks. No
 * network request is made, so serviceResult is empty.
 */
package com.velrenex.android.other;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.garsavik.view.annotation.ViewById;

public class LocationMapActivity extends TianTianBaseRequestUrlActivity {
    @ViewById(R.id.id_bmapView)
    private MapView mMapView;
    private BitmapDescriptor mIconMarker;
    private BaiduMap mBaiduMap;
    private LocationBean mLocationBean;

    @Override
    public void serviceResult(Message msg) {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_team_location_map;
    }

    @Override
    public void initTitle() {
        titleBar.setTitle("查看位置");
    }

    @Override
    public void initView() {
        mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.maker_green);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initData() {
        // The launching intent must carry a LocationBean under this key, because addOverlay reads
        // its fields without a null check.
        mLocationBean = (LocationBean)getIntent().getSerializableExtra("TIANTIAN_BEAN_KEY");
        addOverlay();
    }

    private void addOverlay() {
        // Clearing first removes any earlier marker and info window, so only this location is
        // shown.
        mBaiduMap.clear();
        LatLng latLng = new LatLng(mLocationBean.latitude,mLocationBean.longitude);
        OverlayOptions options = new MarkerOptions().position(latLng).icon(mIconMarker).zIndex(5);
        // MarkerOptions produce a Marker overlay, so the cast holds, and the marker's position is
        // then reused by addInfoWindow.
        Marker marker = (Marker)(mBaiduMap.addOverlay(options));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
        addInfoWindow(marker);
    }

    /**
     * 在地图上添加InfoWindow
     * @param marker
     */
    private void addInfoWindow(Marker marker) {
        LatLng latLng = marker.getPosition();
        View infoWindowView = View.inflate(this,R.layout.ui_team_location_marker,null);
        TextView teamName = (TextView)infoWindowView.findViewById(R.id.team_name);
        teamName.setText(mLocationBean.title);
        TextView serviceName = (TextView)infoWindowView.findViewById(R.id.first_desc);
        serviceName.setText(mLocationBean.firstDesc);
        TextView servicePrice = (TextView)infoWindowView.findViewById(R.id.second_desc);
        // When secondDesc is empty, no text is set and the view keeps whatever visibility the
        // layout gives it.
        if(!TextUtils.isEmpty(mLocationBean.secondDesc)){
            servicePrice.setVisibility(View.VISIBLE);
            servicePrice.setText(mLocationBean.secondDesc);
        }
        // -50 is the vertical offset of the window from the marker position.
        InfoWindow infoWindow = new InfoWindow(infoWindowView,latLng,-50);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
