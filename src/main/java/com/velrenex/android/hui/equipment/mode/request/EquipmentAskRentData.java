/*
 * Plain mutable want-to-rent form. Unlike the buy form it has a use period with its own unit and
 * no invoice flag.
 */
package com.velrenex.android.hui.equipment.mode.request;

import java.util.ArrayList;

/**
 * 钢材钢铁求租的传递数据实体类
 * 
 * 
 *
 */
public class EquipmentAskRentData {
	
	public String device_main_type;
	public String device_sub_type;
	public String device_version;
	public String use_date;
	/**
	 * Length of the period as a string. Its unit is held apart in use_period_unit.
	 */
	public String use_period;
	
	/**
	 * 单位
	 */
	public String use_period_unit;
	public String device_desc;
	public ArrayList<String> device_images;
	public double lat;
	public double lng;
	
	public String title;
	
	public String device_nums;
	public String device_nums_unit;

}
