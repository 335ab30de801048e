/*
 * Fetches one device location through the Baidu location SDK and posts it to a caller's handler.
 * findLocation builds and starts a client with a new listener. On the first non-null fix, that
 * listener caches it, sends it with the caller's message code and stops the client. A null fix
 * makes the listener stop the client and start a fresh one. Because isFirstIn is never reset, each
 * instance delivers at most one fix.
 */
package com.velrenex.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.log.LogUtils;

/**
 * 百度地图工具类
 */
public class BaiduMapUtil {
	private Context mContext;
	
	private DataAccessHandler mHandler;
	
	private int mMsgWhat;
	
	public BaiduMapUtil(Context context, DataAccessHandler handler,
			int msgWhat) {
		mContext = context;
		mHandler = handler;
		mMsgWhat = msgWhat;
	}

	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private boolean isFirstIn = true;

	public void findLocation() {
		mLocationClient = new LocationClient(mContext);
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);

		LocationClientOption option = new LocationClientOption();
		// bd09ll asks for Baidu's own latitude and longitude coordinates.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Asks for a fix every 1000 ms until the client is stopped after the first good result.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Needs findLocation to have run first, since the client is only created there.
	 */
	public void unRegisterLocationListener() {
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient.stop();
	}

	/**
	 * 实现实时位置回调监听
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.object("location", location);
			if (location == null) {
				LogUtils.e("定位失败..");
				// A null result restarts the search with a new client and listener; the check
				// below then skips it.
				unRegisterLocationListener();
				findLocation();
			}
			// Receive Location
			if (isFirstIn && location != null) {
				CacheDaoUtil.cache(location, "");
				LogUtils.e("定位成功 address : " + location.getAddrStr());
				
				mHandler.sendWhatAndObj(location, mMsgWhat);

				isFirstIn = false;
				unRegisterLocationListener();
			}
		}

	}
}
