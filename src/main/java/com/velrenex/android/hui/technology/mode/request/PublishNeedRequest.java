/*
 * Request body for publishing a demand. industry, area and image are string lists, demand_type is
 * the only int, and every other field is a string.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

/**发布需求的请求*/
public class PublishNeedRequest {

	public ArrayList<String> industry;
	public ArrayList<String> area;
	public String skill;//技能
	public int demand_type ;//need 1 抢单 2 所有人可见 3 独享
	
	public String demand_address ;
	
	public String spot_day;
	public String doc_quantity ;
	
	public String demand_title ;
	public String demand_desc;
	public String demand_cost;
	public String publish_name;
	public String publish_phone;
	public String publish_email;
	
	public ArrayList<String> image ;
}
