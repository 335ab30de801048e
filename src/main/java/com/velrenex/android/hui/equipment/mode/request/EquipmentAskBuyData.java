/*
 * Plain mutable want-to-buy form with no Serializable marker. The device count travels as a string
 * with a separate unit string, and images as a list of strings.
 */
package com.velrenex.android.hui.equipment.mode.request;

import java.util.ArrayList;

/**
 * 求购的传递数据实体类
 * 
 * 
 *
 */
public class EquipmentAskBuyData {

	
	public String device_main_type;
	public String device_sub_type;
	public String device_version;
	public String use_date;
	/**
	 * 是否有发票
	 */
	public int has_bill;
	public String device_desc;
	public ArrayList<String> device_images;
	public double lat;
	public double lng;
	
	public String title;
	
	public String device_nums;
	public String device_nums_unit;
}
