// Stand-in for the Baidu location SDK (a device): each start() reports one fix, on the main looper, read from the system properties velrenex.lat/lng/province/city/district/addr (unset: 0 or "").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The option is ignored here, while the real client applies its coordinate type, scan span and
     * address settings.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) return;
                BDLocation location = new BDLocation();
                location.latitude = Double.parseDouble(System.getProperty("velrenex.lat", "0"));
                location.longitude = Double.parseDouble(System.getProperty("velrenex.lng", "0"));
                location.province = System.getProperty("velrenex.province", "");
                location.city = System.getProperty("velrenex.city", "");
                location.district = System.getProperty("velrenex.district", "");
                location.addrStr = System.getProperty("velrenex.addr", "");
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
