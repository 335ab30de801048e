/*
 * Response for the owner's listings: data.list holds summary rows. None of the classes declared
 * here implements Serializable itself.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

/**
 * 我的装备租赁列表结果
 * 
 * 
 *
 */
public class MyEquipmentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public MyEquipmentList data;

	public class MyEquipmentList {
		public ArrayList<MyEquipment> list;
	}
	
	public class MyEquipment{
		public String id;
		public String info_title;
		public String info_status_text;
		public String device_type_text;
		public String add_date;
		public int device_info_type;

	}
	
}
