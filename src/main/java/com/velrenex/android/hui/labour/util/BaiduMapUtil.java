/*
 * Wraps the Baidu location client around one MapView to show and track the device position. The
 * constructor configures the client for bd09ll coordinates, address lookup, GPS, and a 1000 ms
 * scan interval. initLocation binds the map, registers the inner listener and starts the client,
 * while start and stop switch the my-location layer and the client on or off for the host's
 * lifecycle. Every fix updates the location dot and the stored coordinates. Only the first fix
 * also caches the location, centers the map and notifies the LocationSucceedListener.
 */
package com.velrenex.android.hui.labour.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.velrenex.android.R;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.log.LogUtils;

public class BaiduMapUtil {
    private LocationClient mLocationClient;
    private BaiduMap mBaiduMap;
    private MyLocationLisenter mLocationLisenter;
    private MapView mMapView;
    private double mLatitude;
    private double mLongtitued;
    private MyLocationConfiguration.LocationMode mLoactionMode = MyLocationConfiguration.LocationMode.NORMAL;
    private LocationSucceedListener mListener;
    public BaiduMapUtil(Context context){
        mLocationClient=new LocationClient(context);
        mLocationLisenter=new MyLocationLisenter();
        LocationClientOption option=new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // A 1000 ms scan span makes the client deliver fixes repeatedly, so onReceiveLocation runs
        // about once per second while started.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
    }
    
    /**
     * A static helper that works on any MapView, independent of an instance's state.
     */
    public static void setMapZoomTo(MapView mapView,float zoom){
        BaiduMap baiduMap=mapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.setMapStatus(msu);
    }
    
    public void initLocation(MapView mapView) {
        // The identity check makes repeated calls with the same MapView no-ops; passing a
        // different view rebinds the map, registers the listener and calls start again.
        if (mapView != mMapView) {
            mMapView = mapView;
            mBaiduMap = mMapView.getMap();
            mLocationClient.registerLocationListener(mLocationLisenter);
            LogUtils.d("initLocation  start");
            mLocationClient.start();
        }
    }
    

    public void start() {
        // The null check lets start run before initLocation, in which case only the client is
        // started; isStarted prevents a second start.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
          * 地图中心点移动我的所在区域
          */
    public void centerToMyLocation() {
        if (mBaiduMap!=null) {
            // Before the first fix both coordinates are still 0.0, so centering then would move
            // the map to latitude 0, longitude 0.
            LatLng latLng = new LatLng(mLatitude, mLongtitued);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(msu);
        }
    }
    
    public MyLocationConfiguration.LocationMode getLoactionMode(){
        return mLoactionMode;
    }

    public void setmLoactionMode(MyLocationConfiguration.LocationMode loactionMode) {
        mLoactionMode = loactionMode;
    }
    
    /**
     * Stays true until the first non-null fix is handled and is never set back in this class, so
     * centering and the succeed callback happen once per instance.
     */
    private boolean isFirstIn = true;
    
    private class MyLocationLisenter implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            MyLocationData data = new MyLocationData.Builder()
                    .direction(mCurrentX)
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            LogUtils.d("what is the location && data == " + data.toString());
            // The listener is only registered in initLocation, which sets mBaiduMap first, so the
            // map is already bound when fixes arrive here.
            mBaiduMap.setMyLocationData(data);
            mLatitude = location.getLatitude();
            mLongtitued = location.getLongitude();

            if (isFirstIn && location != null) {
                // 位置发生变换缓存经纬度
                CacheDaoUtil.cache(location, "");
                // 把地图中心点移到我所在位置
                centerToMyLocation();
                isFirstIn = false;
                // The succeed listener is optional; one set after the first fix is never called.
                if(mListener!=null){
                    mListener.succeed(location);
                }
            }
        }
    }

    private float mCurrentX;

    public void initMarker() {
        // The marker bitmap is created lazily, once per instance.
        if (mIconMarker == null) {
            mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.maker_green);
        }
    }
    
    private BitmapDescriptor mIconMarker;
    
    public void setLocationSucceedListener(LocationSucceedListener listener){
        mListener=listener;
    }
    
    /**
     * Callback fired once, with the first location fix received.
     */
    public interface LocationSucceedListener{
        void succeed(BDLocation location);
    }
}
