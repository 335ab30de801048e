/*
 * Holds a team profile for submission, with nested Service, Member and Experience entries plus a
 * BankCard type. Service and Member build their display text with assemblyDesc, and their equals
 * compares that text, so it must be built before comparing. Experience compares by project name
 * alone.
 */
package com.velrenex.android.hui.labour.mode.request;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishTeamData {

	public String team_name; // 名称

	public String team_work_age; // 经验

	public ArrayList<Service> team_service; // 服务列表（支持多条）

	public ArrayList<Member> team_worker; // 成员列表（支持多条）

	public ArrayList<Experience> team_experience; // 工作经验列表（支持多条）

	public String team_bank_name; // 开户银行

	public String team_bank_card; // 账号

	
	
	/**
	 * Kept as strings here, unlike the double coordinates used by the other publish types.
	 */
	public String lat;
	public String lng;
	/**
	 * One past project, identified only by its name.
	 */
	public static class Experience implements Serializable {
		private static final long serialVersionUID = 1L;

		public String project_name; // 项目名称

		/**
		 * Expects an Experience; a null project_name on this side makes the comparison fail.
		 */
		public boolean equals(Object o) {
			Experience compareObj = (Experience) o;
			return project_name.equals(compareObj.project_name);
		}
	}

	/**
	 * One service offered by the team; codes identify the trade and skill, while the desc fields
	 * supply the readable text.
	 */
	public static class Service implements Serializable {

		private static final long serialVersionUID = 1L;

		public String team_service_text; // 提交无需此参数，展示用。

		public String service_industry_desc;// 服务工种
		
		public String service_skill_desc;// 服务技能描述

		public String service_main_industry; // 主工种

		public String service_sub_industry; // 子工种

		public String service_main_skill; // 主技能

		public String service_sub_skill; // 子技能

		public String service_ability; // 施工能力

		public String service_ability_unit; // 施工能力单位

		public String service_fee; // 报价

		/**
		 * With "A", "B", "30", "m²", "180" this yields "A，B，施工能力30m²，报价180元/人/天"; an empty ability
		 * drops the ability label, but the unit is still appended.
		 */
		public void assemblyDesc() {

			team_service_text = new StringBuilder(String.valueOf(service_industry_desc)).append("，").append(service_skill_desc)
					.append(TextUtils.isEmpty(service_ability) ? "" : "，施工能力" + service_ability).append(service_ability_unit)
					.append("，报价").append(service_fee).append("元/人/天").toString();
		}

		/**
		 * Compares the built team_service_text, so two services with the same codes but different
		 * fee text are not equal.
		 */
		public boolean equals(Object o) {
			Service compareObj = (Service) o;
			return team_service_text.equals(compareObj.team_service_text);
		}
	}

	public static class Member implements Serializable {

		private static final long serialVersionUID = 1L;

		public String team_worker_text; // 提交无需此参数，展示用。

		public String worker_name; // 成员名称

		public String worker_cell_phone; // 手机号码

		/**
		 * Joins name and phone, for example "Li" and "138" give "Li，138".
		 */
		public void assemblyDesc() {

			team_worker_text = new StringBuilder(String.valueOf(worker_name)).append("，").append(worker_cell_phone).toString();
		}

		/**
		 * Requires assemblyDesc to have run on this member, since a null team_worker_text cannot
		 * be compared.
		 */
		public boolean equals(Object o) {
			Member compareObj = (Member) o;
			return team_worker_text.equals(compareObj.team_worker_text);
		}
	}

	/**
	 * A bank card choice, also used by the result types that list a user's bound cards.
	 */
	public static class BankCard implements Serializable {
		public BankCard() {

		}

		/**
		 * Fills all three fields in order: name, the int kept in resouceId, then the card number.
		 */
		public BankCard(String bankname, int resid, String bankcode) {
			this.bank_name = bankname;
			this.resouceId = resid;
			this.bank_account = bankcode;
		}

		private static final long serialVersionUID = 1L;

		public String bank_name;// 银行名称

		public String bank_account;// 银行卡号

		public int resouceId;// 银行卡图片
	}
}
