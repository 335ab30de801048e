/*
 * When a notification is opened, parses the push extra JSON into a PushBean and lets FangFuUtil
 * open the matching screen; other broadcasts are ignored.
 */
package com.velrenex.android.hui.labour.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrenex.android.hui.labour.mode.PushBean;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.util.JSONHelpUtil;

/**
 * JPush 广播：用户点开通知时按附加字段 {id,type,uid} 打开对应页面
 */
public class MyReceiver extends BroadcastReceiver {

	/** JPush 的"通知被点开"广播与其附加字段 */
	private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Comparing from the constant's side keeps a broadcast without an action from throwing.
		if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			FangFuUtil.jumpPush(context,
					(PushBean) JSONHelpUtil.parseObject(intent.getStringExtra(EXTRA_EXTRA), PushBean.class));
		}
	}
}
