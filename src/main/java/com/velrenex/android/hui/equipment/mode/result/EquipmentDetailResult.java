/*
 * Response envelope for one listing's detail: data holds the listing in info, with comments, share
 * data and int flags alongside it. Both nested classes are non-static inner classes, so creating
 * one directly with new needs an enclosing EquipmentDetailResult. Every field is public and stays
 * null or zero until filled.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ShareBean;

import java.util.ArrayList;

/**
 * 装备的详情接口返回数据
 * 
 * 
 *
 */
public class EquipmentDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public EquipmentRentDetail data;

	/**
	 * Flags such as is_buying and is_favorite are plain ints. Nothing here limits their values.
	 */
	public class EquipmentRentDetail {
		public EquipmentRentInfo info;
		public int is_buying;
		public ArrayList<Comment> comment;
		public ShareBean share;
		
		/**
		 * 11-求购   12-转让   13-求租   14-租赁    16-人才   17-钢材钢铁   18-团队拼装
		 */
		public int payment_type;
		
		public int is_favorite;
	}

	/**
	 * Flat listing fields. has_op is the int code and has_op_text its display string.
	 * is_account_certification is a String here, unlike the int in Equipment.
	 */
	public class EquipmentRentInfo {
		public String id;
		public String info_title;
		public String device_type_text;
		public String device_version;
		public String device_quality;
		/**
		 * 是否带人操作 0-否 1-带人操作
		 */
		public int has_op;
		/**
		 * 是否带人操作
		 */
		public String has_op_text;
		public String device_nums;
		public String device_price;
		public String location_text;
		public String member_real_name;
		public String member_cell_phone;
		public String info_desc;
		public ArrayList<String> info_image;
		public String is_account_certification;
		public String device_use_date;
		public String device_use_period;
		public String device_buying_date;
		public String device_status_text;
		
		public String has_bill_text;
		public String has_cert_text;
		/**
		 * 纬度
		 */
		public double lat;
		/**
		 * 经度
		 */
		public double lng;

	}
}
