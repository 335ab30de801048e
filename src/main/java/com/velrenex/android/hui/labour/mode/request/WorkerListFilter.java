package com.velrenex.android.hui.labour.mode.request;

/**
 * Request filter for the worker list; the ability_* codes use the same names as in ResumeSkill.
 */
public class WorkerListFilter {

	// ##参数名，默认值：说明

	public String member_location_country; // 工作地国家，默认：中国

	public String member_location_province; // 工作地省、自治区、直辖市

	public String member_location_city; // 工作地地市
	public String member_native_place_country; // 仅个人信息列表筛选：出生国，默认：中国

	public String member_native_place_province; // 仅个人信息列表筛选：籍贯所在省、自治区、直辖市

	public String member_native_place_city; // 仅个人信息列表筛选：籍贯所在地市

	public String member_native_place_town; // 仅个人信息列表筛选：籍贯所在市县区

	/**
	 * Same band codes 0 to 4 as team_fee_section.
	 */
	public String worker_fee_section; // 个人工资的档次，0：全部 1：100元以下 2：100-150元 3：150-200元 4：200元以上


	public String ability_main_industry; // 主工种（工种的代码值）

	public String ability_sub_industry; // 子工种（工种的代码值）

	public String ability_main_work_type; // 主技能（工种的代码值）

	public String ability_sub_work_type; // 子技能（工种的代码值）

	public String sort; //排序条件，默认：智能排序、1：最新发布、2：最多查看、3：最多收藏

	/**
	 * Primitive int, so an unset value goes out as 0.
	 */
	public int is_account_certification;//是否身份认证过

}
