/*
 * Response model extending BaseResult whose data wraps a list of InsuranceMember entries; the
 * wrapper is a non-static inner class, so each instance belongs to an enclosing result.
 */
package com.velrenex.android.hui.insurance.mode;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.insurance.bean.InsuranceMember;

import java.util.ArrayList;

public class DynamicInsuranceMemberResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 参保人
	 */
	public DynamicInsuranceMemberData data;
	
	public class DynamicInsuranceMemberData {
		/**
		 * 参保人
		 */
		public ArrayList<InsuranceMember> list;
	}
 
}
