package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

/**
 * Detail of the user's own project, together with the permission flags for it.
 */
public class MyProjectDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyProject data;

	public class MyProject {
		public ProjectInfo info;

		public int can_it_edit; // 是否能编辑信息(1：能，0：否)

		public int can_it_pay; // 是否能支付信息(1：能，0：否)

		public int can_it_publish; // 是否能发布招募信息(1：能，0：否)

		/**
		 * 0 is free, 1 is free for VIP, and 2 costs coins.
		 */
		public int payment_type; // //支付方式(见下面注)，0：免费发布 1：VIP用户免费发布 2：支付金币发布

		public int can_it_switch; //是否能切换项目信息(1：能，0：否)

		/**
		 * 1 shows the project on the front end and 0 hides it.
		 */
		public int switch_status; //开关切换状态(1:前台显示，0：前台隐藏)
		public String msg;
	}

	/**
	 * Code fields arrive paired with *_text display names, and the codes are what get sent back
	 * when editing.
	 */
	public class ProjectInfo {

		public String id; //用户项目信息id
		
		public double lat;
		public double lng;

		public String info_location_country; // 所在国家

		public String info_location_province; // 所在省号

		public String info_location_city; // 所在市县区代码

		public String job_main_industry; // 主工种

		public String job_main_industry_text; // 主工种名称

		public String job_sub_industry; // 子工种

		public String job_sub_industry_text; // 子工种名称

		public String job_main_skill; // 主技能

		public String job_main_skill_text; //主技能名称

		public String job_sub_skill; // 子技能

		public String job_sub_skill_text; // 子技能名称 desc

		public String info_location_text; // 工作地址

		public String project_start_date_text; // 开工时间 desc

		public String device_desc; // 设备描述/要求 desc 格式：（设备型号1，设备型号2，……）

		public String job_worker_nums; // 招募人数 desc

		public String job_fee; // 零工猪付费用 desc

		public String title; // 标题

		public ArrayList<String> info_image; // 发布的图片链接地址

		/**
		 * The start date as a list of integers, unlike the millisecond string used in the publish
		 * request.
		 */
		public ArrayList<Integer> project_start_date; // 开工时间(数组)desc

		public String job_skill_text; // 对应技能

		public String job_industry_text;

	}
}
