// Stand-in for the Umeng share SDK: the base of the app's WeChat share callback activity (WeChat never calls back here).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
