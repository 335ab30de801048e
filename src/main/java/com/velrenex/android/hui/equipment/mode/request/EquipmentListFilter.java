/*
 * Filter criteria for a list query. Every field starts null except has_op, which starts at 0.
 */
package com.velrenex.android.hui.equipment.mode.request;

/**
 * 租赁找人的筛选条件
 * 
 * 
 *
 */
public class EquipmentListFilter {

	public String device_main_type;
	public String device_sub_type;
	/**
	 * 是否会操作
	 */
	public int has_op = 0;
	
	public String location_country;
	public String location_province;
	/**
	 * 市
	 */
	public String location_city;
	
	/**
	 * 1-列表周边距离由近到远排序 2-列表日结价格由低到高排序 3-列表日结价格由高到低排序
	 */
	public String sort;
	
}
