/*
 * Response wrapper whose data carries third-party payment info as a single string.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class ThridPayInfoResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public ThridPayInfoData data;
	
	public class ThridPayInfoData{
		public String payinfo;
	}
}
