/*
 * Response model for one insurance record, nested as data, then info, then a list of insured
 * people, each a non-static inner class of the level above. Dates, the insured count and the fee
 * are all kept as strings rather than parsed values.
 */
package com.velrenex.android.hui.insurance.mode;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class InsuranceDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public InsuranceDetailData data;

	public class InsuranceDetailData {
		public InsuranceDetailInfo info;

		public class InsuranceDetailInfo {
			/**
			 * 参保时间
			 */
			public String insurance_date;
			/**
			 * 保险开始时间
			 */
			public String insurance_start_date;
			/**
			 * 结束时间
			 */
			public String insurance_end_date;
			/**
			 * 参保人数
			 */
			public String insurant_nums;
			/**
			 * 保险费用
			 */
			public String total_fee;
			/**
			 * 参保地点
			 */
			public String insurance_address;
			/**
			 * 保险周期
			 */
			public String insurance_period;
			/**
			 * 投保人
			 */
			public String member_real_name;
			/**
			 * 投保人电话
			 */
			public String member_cell_phone;

			/**
			 * 已选参保人
			 */
			public ArrayList<InsuranceDetailList> insurant;

			/**
			 * Carries the same four fields as InsuranceMember, but sex is a string here and there
			 * is no equality override, so entries compare by identity.
			 */
			public class InsuranceDetailList {
				/**
				 * "name":"姓名",
				 */
				public String name;
				/**
				 * "id_card":"身份证",
				 */
				public String id_card;
				/**
				 * "sex":"性别",
				 */
				public String sex;
				/**
				 * "phone":"手机号码",
				 */
				public String phone;
				
			}
		}

	}

}
