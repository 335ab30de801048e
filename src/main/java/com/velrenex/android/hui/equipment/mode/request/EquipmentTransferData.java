/*
 * Plain mutable transfer form. It differs from the rent form by having quality, invoice and
 * certificate in place of the operator flag, status and price unit.
 */
package com.velrenex.android.hui.equipment.mode.request;

import java.util.ArrayList;

/**
 * 装备转让的传递数据实体类
 * 
 * 
 *
 */
public class EquipmentTransferData {

	public String device_main_type;
	public String device_sub_type;
	public String device_version;
	public String device_quality;
	public String buying_date;
	/**
	 * 是否有发票
	 */
	public int has_bill;
	/**
	 * 是否有合格证
	 */
	public int has_cert;
	
	public String device_price;
	public String device_desc;
	
	public ArrayList<String> device_images;
	public double lat;
	public double lng;
	
}
