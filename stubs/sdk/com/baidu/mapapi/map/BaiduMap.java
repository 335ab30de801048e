// Stand-in for the Baidu map SDK (renderer): keeps the markers, status and info window, and calls the app's listeners on the main looper; clickMarker/clickMap/clickPoi let a test tap it.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f);
    private View mInfoWindowView;
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newOverlay();
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mView.removeView(mInfoWindowView);
        mInfoWindowView = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mView.removeView(mInfoWindowView);
        mInfoWindowView = infoWindow.view;
        if (mInfoWindowView.getParent() != null) ((ViewGroup) mInfoWindowView.getParent()).removeView(mInfoWindowView);
        mView.addView(mInfoWindowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Same as animateMapStatus in this stub; the Baidu SDK applies setMapStatus without animating.
     */
    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus status = new MapStatus(update.target != null ? update.target : mStatus.target,
                Float.isNaN(update.zoom) ? mStatus.zoom : update.zoom);
        mStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener == null) return;
                mStatusListener.onMapStatusChangeStart(status);
                mStatusListener.onMapStatusChange(status);
                mStatusListener.onMapStatusChangeFinish(status);
            }
        });
    }

    /**
     * No location layer is drawn in this stub, unlike the Baidu SDK.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** A tap on a marker, as the user would make it. */
    public boolean clickMarker(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at a place that is not a point of interest. */
    public void clickMap(LatLng latLng) {
        if (mMapClickListener != null) mMapClickListener.onMapClick(latLng);
    }

    /** A tap on a point of interest of the map. */
    public boolean clickPoi(LatLng latLng) {
        return mMapClickListener != null && mMapClickListener.onMapPoiClick(new MapPoi(latLng));
    }
}
