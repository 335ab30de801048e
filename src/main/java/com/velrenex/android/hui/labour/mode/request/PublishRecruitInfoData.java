/*
 * Collects a recruitment post as public fields: trade and skill codes, headcount, pay text, start
 * date, image links, title, description and map coordinates.
 */
package com.velrenex.android.hui.labour.mode.request;

import java.util.ArrayList;

public class PublishRecruitInfoData {

	public String job_main_industry; // 主工种

	public String job_sub_industry; // 子工种

	public String job_main_skill; // 主技能

	public String job_sub_skill; // 子技能

	public String job_worker_nums; // 招募人数

	public String job_fee;// 工资待遇信息

	public String project_start_date; //开工时间(毫秒数)

	public ArrayList<String> info_images; // 发布的图片链接地址
	
	public String title;// 标题

	public String job_desc;// 详情描述

	/**
	 * These are primitive doubles, so a post whose location was never set carries 0.0 rather than
	 * null.
	 */
	public double lat;
	public double lng;
	
}
