/*
 * Response wrapper whose data holds two strings, first and cost.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

public class CalculateFeeResult extends BaseResult{
	
	private static final long serialVersionUID = 1L;
	public CalculateFeeData data;

	public class CalculateFeeData{
		public String first;
		public String cost;
	}

}
