/*
 * Response wrapper whose data carries text fields for fees, expert, check, try-on, payment,
 * insurance and bank information.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

public class ArticlePackageResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public ArticlePackage data;
	
	public class ArticlePackage{
		/**
		 * Only this field starts as an empty string; the others start as null.
		 */
		public String fee_introduction = "";
		public String expert;
		public String check;
		public String tryon;
		public String ffupay;
		public String insurance_info;
		public String insurance_description;
		public String bank_info;
	}
}
