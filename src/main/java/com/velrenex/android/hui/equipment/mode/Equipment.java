/*
 * Serializable row of a rental listing, with public fields and no logic. Price, unit count and
 * update time arrive as strings, while the certification flag, info type and coordinates are typed
 * numbers.
 */
package com.velrenex.android.hui.equipment.mode;

import java.io.Serializable;

/**
 * 租赁列表所用实体类
 * 
 * 
 *
 */
public class Equipment  implements Serializable{

	/**
	 * Fixed at 1 so stored instances stay readable across builds as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public int device_info_type;
	public String title;
	public String device_type_text;
	public String location_text;
	public String device_price;

	/**
	 * 是否带人操作
	 */
	public String has_op;
	
	/**
	 * 台数
	 */
	public String device_nums;
	
	public String last_update;
	
	public String member_name;
	
	/**
	 * 是否已认证 1-已认证 0-未认证
	 */
	public int is_account_certification;
	
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 经度
	 */
	public double lng;
	
	/**
	 * 设备型号
	 */
	public String device_version_text;
	/**
	 * a大工程 b小工程 c本地大工程 d本地小工程
	 */
	public String device_quality;
}
