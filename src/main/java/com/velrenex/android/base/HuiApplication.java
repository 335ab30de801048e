/*
 * When the process starts, initializes LitePal and hands HttpUtil the debug flag and server base
 * address read from resources.
 */
package com.velrenex.android.base;

import android.app.Application;

import org.litepal.LitePal;

import com.velrenex.android.R;
import com.velrenex.android.util.HttpUtil;

/**
 * 应用入口：请求前的一次性初始化（调试开关、服务器主地址）
 */
public class HuiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LitePal.initialize(this);
		HttpUtil.getInstance().initParam(getResources().getBoolean(R.bool.debug), getString(R.string.base_url));
	}

}
