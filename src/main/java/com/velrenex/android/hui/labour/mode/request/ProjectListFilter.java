package com.velrenex.android.hui.labour.mode.request;

/**
 * Request filter for the project list; the industry and skill fields narrow from main to sub, so a
 * sub value is expected to belong to its main value.
 */
public class ProjectListFilter {

	public String location_country; //仅个人信息列表筛选：出生国，默认：中国

	public String location_province; //所在省、自治区、直辖市

	public String location_city; //所在地市

	public String job_main_industry; // 主工种
	public String job_sub_industry; // 子工种
	public String job_main_skill; // 主技能
	public String job_sub_skill; // 子技能

	public String sort; //排序条件，默认：智能排序、1：最新发布、2：最多查看、3：最多收藏

	public String job_worker_nums; // 招募人数

	public String job_fee;// 薪资

	public String info_type; //0：全部 1：零工信息 2：团队信息 3：劳务工信息 4：项目信息

	/**
	 * Primitive int, so it is 0 when never set and cannot express "not filtered" separately from
	 * 0.
	 */
	public int is_account_certification;//是否身份认证过

}
