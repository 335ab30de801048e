/*
 * Response for the floating window switch; switch_status is 1 to show it and 0 to hide it, with an
 * accompanying message.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

/*
 * 悬浮窗开关
 */
public class FloatSwitchResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public FloatSwitchData data;

	public class FloatSwitchData {

		public int switch_status; //1：正常，0：隐藏
		public String msg;
	}
}
