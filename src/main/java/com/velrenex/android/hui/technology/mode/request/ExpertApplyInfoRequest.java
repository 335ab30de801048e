/*
 * Fields of an expert application. ApplyTechnicalExpertActivity fills it from the form and
 * serialises it to JSON.
 */
package com.velrenex.android.hui.technology.mode.request;

public class ExpertApplyInfoRequest {

	public String expert_name;
	public String expert_phone;
	public String expert_idcard;
	public String expert_degree_id;
	public String expert_company;
	public String expert_job;
	
	public String idcard_front_image;
	
	public String idcard_back_image;
	public String expert_desc;
}
