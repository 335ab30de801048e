/*
 * Response for opening an operator info application. Data carries int permission flags for saving,
 * publishing, switching, editing and paying. It also holds any stored op_info entry and base info
 * of a type shared with the labour team result.
 */
package com.velrenex.android.hui.manipulator.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.PublishTeamInfoResult;
import com.velrenex.android.hui.manipulator.mode.OpExperience;
import com.velrenex.android.hui.manipulator.mode.OpSkill;

import java.util.ArrayList;

/**
 * 记录操作员发布信息申请
 */
public class PublishManipulatorApplyResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public PublishManipulatorInfoData data;
	public class PublishManipulatorInfoData{
		
		public int is_account_complete; // 账户信息是否完善(0 完善 1 不完善)
		public int has_op_info;//是否有未完善的操作员信息
		public PublishOpInfo op_info;
		public int can_it_save;//能否保存
		public int can_it_publish;//能否发布
		public int can_it_switch;//能否上下架
		public int can_it_edit;
		public int op_switch;
		public int payment_type;
		public int can_it_pay;//能否支付
		/**
		 * Borrows the nested type from PublishTeamInfoResult, so changes there also change this
		 * response's shape.
		 */
		public PublishTeamInfoResult.BaseInfo op_base_info;
	}
	
	public class PublishOpInfo{
		
		public String op_id;//操作员信息编号
		/**
		 * Uses the same OpSkill and OpExperience types that PublishManipulatorData sends, so these
		 * lists match what a publish request carries.
		 */
		public ArrayList<OpSkill> device_op_skill;//资质证书
		public ArrayList<OpExperience> device_op_experience;//工作经历
		public String info_desc;//操作员信息介绍
		public String work_age;//工作年限
	}
}
