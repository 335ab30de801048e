/*
 * Serializable flat record for one order row: ids, publisher and buyer contact fields, demand
 * location and type, cost strings and integer status fields.
 */
package com.velrenex.android.hui.technology.mode;

import java.io.Serializable;

public class OrderBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String demand_id;
	public String publish_name;
	public String publish_phone;
	public String publish_email;
	public String profile_avatar;
	public String buyer_id;
	public String buyer_phone;
	public String buyer_name;
	public String order_type_text;
	public String order_date;
	public String demand_status_text;
	/**
	 * The integer demand_status sits beside demand_status_text, so code that branches should read
	 * the int rather than parse the text.
	 */
	public int demand_status;
	public String demand_area;
	public String demand_address;
	public String demand_type_text;
	public String fee_type;
	public String spot_day;
	/**
	 * Both costs are strings, so any arithmetic on them has to parse them first.
	 */
	public String order_cost;
	public String order_travel_cost;
	public int isPay;
	public int commentSymbol;
	public int isCancel;
	public int isDelete;
}
