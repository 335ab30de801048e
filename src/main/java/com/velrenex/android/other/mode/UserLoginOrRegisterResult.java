/*
 * Response wrapper for login or registration whose data holds the member info.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.MemberInfo;

import java.io.Serializable;

public class UserLoginOrRegisterResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public LoginResultData data; // 返回的数据

	/**
	 * Implements Serializable with its own serialVersionUID, unlike the inner data classes of the
	 * sibling result types.
	 */
	public class LoginResultData implements Serializable {
		private static final long serialVersionUID = 1L;
		public MemberInfo member_info;

	}

}
