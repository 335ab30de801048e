/*
 * Response wrapper whose data nests a payinfo object of signing strings. In ThridPayInfoResult,
 * payinfo is a single string instead.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class WXPayInfoResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public ThridPayInfoData data;
	
	public class ThridPayInfoData{
		public ThridPayInfo payinfo;
		
		public class ThridPayInfo{
			public String noncestr;
		    public String appid;
		    /**
		     * Named package_value rather than package, because package is a Java keyword.
		     */
		    public String package_value;
		    public String partnerid;
		    public String prepayid;
		    public String timestamp;
		    public String sign;

		}
	}
}
