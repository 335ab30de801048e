/*
 * Response whose data is a shared MemberInfo object holding the member's basic details.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.MemberInfo;

/*
 * 个人 基本信息
 */
public class MemberInitInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MemberInfo data;

}
