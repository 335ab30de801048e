/*
 * Paged response model: data carries a count, the current page number and a list of InsuranceBean
 * rows, each a serializable summary with id, title, address and date.
 */
package com.velrenex.android.hui.insurance.mode;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public InsuranceListData data;

	public class InsuranceListData {

		public int count;
		public int page;
		public ArrayList<InsuranceBean> list;

		public class InsuranceBean implements Serializable {

			private static final long serialVersionUID = 1L;

			public String id;
			/**
			 * 参保类型
			 */
			public String insurance_title;
			/**
			 * 参保地点
			 */
			public String insurance_address;
			/**
			 * 参保时间
			 */
			public String insurance_date;

		}
	}
}
