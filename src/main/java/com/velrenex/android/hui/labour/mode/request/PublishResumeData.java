/*
 * Holds a worker resume for submission as public fields, with nested Experience and ResumeSkill
 * entries. Each nested type builds its own display text with assemblyDesc and defines equality,
 * which lets callers spot duplicate entries in the lists. The same nested types are reused when a
 * saved resume is read back.
 */
package com.velrenex.android.hui.labour.mode.request;

import android.text.TextUtils;

import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishResumeData {

	public String worker_seniority; //工龄

	public String worker_self_desc; //自我描述

	public ArrayList<ResumeSkill> worker_skill; //技能列表（支持多条）

	public ArrayList<ListScreeningEntity> worker_tags; //标签（支持多条）

	public ArrayList<ListScreeningEntity> worker_cert; //资格证信息（支持多条）

	public ArrayList<Experience> worker_experience; //工作经验列表（支持多条）

	public String bank_name; //开户银行

	public String bank_account; //账号

	/**
	 * One work-experience entry; experience_text is derived from the other two fields, not entered
	 * directly.
	 */
	public static class Experience implements Serializable {
		private static final long serialVersionUID = 1L;

		public String experience_text;

		public String exp_desc;
		public String exp_position;

		/**
		 * Joins description and position with a full-width comma, so "A" and "B" give "A，B"; a
		 * null description becomes the text "null" through String.valueOf.
		 */
		public void assemblyDesc() {
			experience_text = new StringBuilder(String.valueOf(exp_desc)).append("，").append(exp_position).toString();
		}

		/**
		 * Expects o to be an Experience and compares only experience_text, so assemblyDesc must
		 * run on both objects first, or the call fails on a null field.
		 */
		public boolean equals(Object o) {
			Experience compareObj = (Experience) o;
			return experience_text.equals(compareObj.experience_text);
		}
	}

	/**
	 * One skill row; the four code fields identify it, and the text fields exist only to build
	 * skill_text for display.
	 */
	public static class ResumeSkill {

		public String skill_text; // 提交无需此参数，展示用。

		public String ability_main_industry; // 工作工种

		public String ability_sub_industry; // 子工种

		public String ability_main_work_type; // 主技能

		public String ability_sub_work_type; // 子技能

		public String ability; // 施工能力

		public String ability_unit; // 施工能力单位

		public String ability_fee; // 报价

		public String industry_text,work_type_text;
		/**
		 * Builds industry, work type, optional ability, unit, fee and a per-person-per-day suffix;
		 * with "X", "Y", "50", "m", "200" it gives "X，Y，50m，200元/人/天". If ability is empty its
		 * comma is dropped but the unit is still appended right after the work type.
		 */
		public void assemblyDesc() {
			skill_text = new StringBuilder(String.valueOf(industry_text)).append("，").append(work_type_text).
					append(TextUtils.isEmpty(ability) ? "" : "，" + ability).append(ability_unit).append("，").append(ability_fee).append("元/人/天").toString();
		}

		/**
		 * Equal when the four code fields, concatenated with no separator, match; display text,
		 * ability and fee are ignored, so two rows differing only in fee count as the same skill.
		 */
		public boolean equals(Object o) {
			ResumeSkill compareObj = (ResumeSkill) o;
			String ownKey = new StringBuilder(String.valueOf(ability_main_industry)).append(ability_sub_industry).append(ability_main_work_type).append(ability_sub_work_type).toString();
			String otherKey = new StringBuilder(String.valueOf(compareObj.ability_main_industry)).append(compareObj.ability_sub_industry).append(compareObj.ability_main_work_type).append(compareObj.ability_sub_work_type).toString();
			return ownKey.equals(otherKey);
		}
	}
}
