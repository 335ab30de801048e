/*
 * Response listing projects for browsing; each entry holds summary text, headcount, pay, location,
 * a certification flag and coordinates.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ProjectList data;

	/**
	 * Serializable so a list entry can be passed on when opening its detail.
	 */
	public class ProjectInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		/**
		 * Numeric type telling which detail page the id belongs to.
		 */
		public int info_type;
		public String title; // 标题
		public String member_name; // 招募人姓名
		public String job_worker_nums; // 招募人数
		public String job_skill_text; //招募技能
		public String job_fee_text; // 费用
		public String location_text; // 所在地
		public int is_account_certification;//是否身份认证过
		public double lat;
		public double lng;
	}

	/**
	 * Holds only the list, with no page or count fields.
	 */
	public class ProjectList  {
		public ArrayList<ProjectInfo> list;
	}
}
