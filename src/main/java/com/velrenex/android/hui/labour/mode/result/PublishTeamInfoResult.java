/*
 * Response for editing a team profile: the saved team, contact base info, bound bank cards and int
 * flags that gate editing, paying, saving, publishing and switching. The team lists reuse the
 * Service, Member and Experience types from PublishTeamData, so their text must be built with
 * assemblyDesc before the lists are compared.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData;

import java.util.ArrayList;

public class PublishTeamInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public PublishTeamInfoData data;

	public class PublishTeamInfoData {

		/**
		 * The stored team; meaningful when has_team_info is 1.
		 */
		public PublishTeamInfo team_info;

		/**
		 * Contact and personal data shown with the team, held apart from the team itself.
		 */
		public BaseInfo team_base_info;

		public int has_team_info; // 是否有技能信息(1：有，0：没有)

		public int can_it_edit; // 是否能编辑信息(1：能，0：否)

		public int can_it_pay; // 是否能支付信息(1：能，0：否)

		public int can_it_save; // 是否能保存信息(1：能，0：否)

		public int payment_type; //支付方式(见下面注)，0：免费发布 1：VIP用户免费发布 2：支付金币发布

		public int can_it_publish; // 是否能发布信息(1：能，0：否)

		public int can_it_switch; //是否能切换项目信息(1：能，0：否)

		public int team_switch; //开关切换状态, 1:开，0：关

		/**
		 * Cards to choose from when can_it_chose_card is 1.
		 */
		public ArrayList<PublishTeamData.BankCard> self_bank_card_list; // 个人绑定的银行卡信息数组

		public int can_it_chose_card; //是否能选择银行卡进行技能信息提交操作(1：能，0：否)(提交技能信息的时候要传参数“选择银行卡编号” )

		public int is_account_complete; // 是否完善账户(1：已经完善，0：没有完善)
	}

	/**
	 * Same shape as PublishTeamData plus team_id, with no coordinates.
	 */
	public class PublishTeamInfo {

		public String team_id;

		public String team_name; // 名称

		public String team_work_age; // 经验

		/**
		 * team_service_text is for display only, so build it with assemblyDesc after loading,
		 * before showing or comparing.
		 */
		public ArrayList<PublishTeamData.Service> team_service; // 服务列表（支持多条）

		public ArrayList<PublishTeamData.Member> team_worker; // 成员列表（支持多条）

		public ArrayList<PublishTeamData.Experience> team_experience; // 工作经验列表（支持多条）

		public String team_bank_name; // 开户银行

		public String team_bank_card; // 账号
	}

	/**
	 * sex is a code, 1 or 2, with sex_text as its label; age is kept as a string.
	 */
	public class BaseInfo {

		public String contact_name; // 联系人

		public String contact_cell_phone; // 联系电话

		public int sex; // 性别 1：男 2：女

		public String sex_text; // 性别名称

		public String age; // 年龄

		public String contact_native_place; //籍贯

		public String msg;
	}
}
