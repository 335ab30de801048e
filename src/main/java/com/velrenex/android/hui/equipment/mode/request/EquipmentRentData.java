/*
 * Plain mutable rental-offer form. has_op and device_status are int codes, while price, its unit
 * and buying date are strings.
 */
package com.velrenex.android.hui.equipment.mode.request;

import java.util.ArrayList;

/**
 * 装备租赁的传递数据实体类
 * 
 * 
 *
 */
public class EquipmentRentData {

	public String device_main_type;
	public String device_sub_type;
	public int has_op;
	public int device_status;
	public String buying_date;
	public String device_version;
	public String device_price;
	public String device_price_unit;
	public String device_desc;
	public ArrayList<String> device_images;
	public double lat;
	public double lng;
}
