/*
 * Response for the owner's own listing: data pairs the listing info with int flags for edit,
 * on/off switch, publish and pay, a payment type, a message and the switch status. The info class
 * keeps many values twice, as a raw code and as a *_text display string. It also holds buying and
 * use dates as integer lists rather than strings.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

/**
 * 我的装备租赁的详情接口返回数据
 * 
 * 
 *
 */
public class MyEquipmentDetailResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;
	public MyEquipmentRentDetail data;

	public class MyEquipmentRentDetail {
		public MyEquipmentRentInfo info;
		/**
		 * Each can_it_* value is an int flag that is read as-is, with no range check here.
		 */
		public int can_it_edit;
		public int can_it_switch;
		public int can_it_publish;
		public int can_it_pay;
		public int payment_type;
		public String msg;
		/**
		 * 0=下架 1=上架
		 */
		public int switch_status;
	}

	/**
	 * Raw fields such as device_main_type sit beside their *_text forms. Changing one does not
	 * update the other.
	 */
	public class MyEquipmentRentInfo {
		/**
		 * 信息ID替子ID
		 */
		public String id;
		public String title;
		public String device_main_type_text;
		public String device_sub_type_text;
		public int device_status;
		/**
		 * 是否带人操作 0-否 1-带人操作
		 */
		public int has_op;
		/**
		 * 是否带人操作
		 */
		public String has_op_text;
		public String device_main_type;
		public String device_sub_type;
		public String device_type_text;
		/**
		 * Date held as a list of integers. This class fixes neither the order nor the count of
		 * elements.
		 */
		public ArrayList<Integer> device_buying_date;
		public String device_buying_date_text;
		public String device_status_text;
		public int has_cert;
		public String has_cert_text;
		public int has_bill;
		public String has_bill_text;
		public ArrayList<Integer> device_use_date;
		public String device_use_date_text;
		public String device_nums;
		public String device_nums_unit;
		public String device_nums_unit_text;
		public String device_price;
		public String device_price_unit;
		public String device_price_unit_text;
		public String info_location_province;
		public String info_location_city;
		public String info_location_country;
		public String device_use_period;
		public String device_use_period_unit;
		public String device_use_period_unit_text;
		public String device_desc;
		public ArrayList<String> info_image;
		public String info_location_text;
		public String device_version;
		public double lat;
		public double lng;
		public String device_quality;

		public String device_quality_text;
	}
}
