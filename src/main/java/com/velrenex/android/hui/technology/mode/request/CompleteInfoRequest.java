/*
 * Request body for completing or editing profile info. Industries and skills are entity lists,
 * areas and images are string lists, and the other fields are plain strings.
 */
package com.velrenex.android.hui.technology.mode.request;

import com.velrenex.android.hui.technology.mode.IndustryEntity;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

/**完善/编辑信息请求参数封装实体类*/
public class CompleteInfoRequest {

	public ArrayList<IndustryEntity> industry ;
	
	public ArrayList<ListScreeningEntity> skills ;
	
	public ArrayList<String> area;
	
	public String outside ;
	
	public String expert_experience ;
	
	public String desc ;
	
	public String bank_name ;
	
	public String bank_code ;
	
	public ArrayList<String> image;
	
	public String bestTime;
}
