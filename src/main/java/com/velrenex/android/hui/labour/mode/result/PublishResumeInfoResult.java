/*
 * Response for editing a worker resume. It bundles the member's basic info, the saved resume,
 * selectable tags, bound bank cards, and int flags saying what the user may edit, pay, save,
 * publish or switch. The saved resume reuses the ResumeSkill and Experience types from the submit
 * form, so the same equals and assemblyDesc rules apply.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.request.PublishResumeData;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

public class PublishResumeInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public PublishResumeInfoData data;

	public class PublishResumeInfoData {
		/**
		 * Read-only personal details shown beside the editable resume.
		 */
		public WorkerInfo memberInfo;//个人基本信息 

		/**
		 * The stored resume; meaningful when has_worker_info is 1.
		 */
		public PublishResumeInfo wroker_info;

		/**
		 * Tags the user may pick from, distinct from worker_tags already chosen.
		 */
		public ArrayList<ListScreeningEntity> tags;

		public int has_worker_info;// 是否有技能信息 1：有，0：没有

		public int can_it_edit;// 是否能编辑信息(1：能，0：否)

		public int can_it_pay;// 是否能支付信息(1：能，0：否)

		public int can_it_save;// 是否能保存信息(1：能，0：否)

		public int payment_type;// 支付方式(见下面注)，0：免费发布1：VIP用户免费发布 2：支付金币发布

		public int can_it_publish;// 是否能发布信息(1：能，0：否)

		public int resume_switch;// 开关切换状态(1:开，0：关)

		public String msg;

		/**
		 * Reuses BankCard from the team form, so both forms share one card type.
		 */
		public ArrayList<PublishTeamData.BankCard> bankInfo; // 个人绑定的银行卡信息数组

		/**
		 * When 1, a bank card from bankInfo must be chosen on submit.
		 */
		public int can_it_chose_card; // 是否能选择银行卡进行技能信息提交操作 1:是，0：否（提交技能信息的时候要传参数“选择银行卡编号”）

		public int is_account_complete; // 是否完善账户：1：已经完善提交，0：没有完善提交

		public int can_it_switch;
	}

	/**
	 * Mirrors PublishResumeData, though its lists are named skill and experience rather than
	 * worker_skill and worker_experience.
	 */
	public class PublishResumeInfo {

		public String worker_seniority; //工龄

		public String worker_self_desc; //经验介绍

		/**
		 * skill_text is not part of a submission, so assemblyDesc must run on each entry before it
		 * is shown or compared.
		 */
		public ArrayList<PublishResumeData.ResumeSkill> skill; //技能列表（支持多条）

		public ArrayList<ListScreeningEntity> worker_tags; //标签（支持多条）

		public ArrayList<ListScreeningEntity> worker_cert; //资格证信息（支持多条）

		/**
		 * Experience equality needs experience_text, so call assemblyDesc on loaded entries before
		 * checking for duplicates.
		 */
		public ArrayList<PublishResumeData.Experience> experience; //工作经验列表（支持多条）

		public String bank_name; //开户银行

		public String bank_account; //账号
		/**
		 * A team-named bank field beside bank_name and bank_account; both bank name fields are
		 * kept.
		 */
		public String team_bank_name; // 开户银行
		public String id;//id
	}

	public class WorkerInfo {
		public String member_real_name; //姓名

		public String member_birth; //出生

		public String member_sex; //性别

		public String location_place; //所在地

		public String native_place; //籍贯
	}
}
