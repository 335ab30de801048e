package com.velrenex.android.hui.manipulator.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class MyManipulatorDetailResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	/**
	 * The info block pairs with the permission flags.
	 */
	public MyManipulatorDetail data;
	
	public class MyManipulatorDetail{
		public MyManipulatorInfo info;
		/**
		 * Note that 0 means the entry can be edited; msg gives the reason when it cannot.
		 */
		public int can_it_edit;//是否能编辑 0能 1不能
		public String msg;//不能编辑的原因
		public int can_it_switch;//能否上下架
		public int can_it_pay;//能否支付
		public int payment_type;//支付类型
		/**
		 * As with editing, 0 means the entry is listed and 1 means it is taken down.
		 */
		public int switch_status;//0上架 1下架
		public int can_it_publish;
	}
	
	public class MyManipulatorInfo{
		
		public String op_id;//操作员信息标识
		public String info_title;//操作员信息标题
		public String info_desc;//操作员信息介绍
		/**
		 * Holds numeric date parts, while work_start_date_text is the display string.
		 */
		public ArrayList<Integer> work_start_date;//操作工作时间
		public String work_start_date_text;//操作工作时间
		public String work_period;//操作员信息工作时长
		public String work_period_unit;//操作员信息工作时长单位
		public String work_period_unit_text;//操作员信息工作时长单位文本
		public String op_fee;//工作费用
		public String op_fee_unit;//工作费用单位
		public String op_fee_unit_text;//工作费用单位文本
		public String work_age;//操作员工作年限
		public String work_age_text;//操作员工作年限 文本
		/**
		 * The coordinates are numeric, and the readable address is location_text.
		 */
		public double lng;//工作位置经纬度
		public double lat;//工作位置经纬度
		public String location_text;//工作位置
		public String location_province;//工作位置 省
		public String location_city;//工作位置 市
		public String location_country;//工作位置 区县
		public String device_main_type;//设备大类标识
		public String device_main_type_text;//设备大类标识 文本
		public String device_sub_type;//设备小类标识
		public String device_sub_type_text;//设备小类标识 文本
		public String device_type_text;//设备类型文本
	}
	
}
