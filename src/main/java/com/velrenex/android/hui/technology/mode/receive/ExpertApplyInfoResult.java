/*
 * Response wrapper for an applicant's profile and expert application under data.info: personal and
 * contact fields, integer status codes with text companions, lists of areas, industries and
 * skills, identity and bank fields, and a nested ExpertZone.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.IndustryEntity;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertApplyInfoResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public ExpertApplyInfoData data;

	public class ExpertApplyInfoData {
		public ExpertApplyInfo info;
	}

	/**
	 * Non-static inner class: serializing it writes the enclosing ExpertApplyInfoResult as well,
	 * so that outer object must be serializable too.
	 */
	public class ExpertApplyInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public String profile_id;
		public String profile_name;
		public String profile_phone;
		public int profile_status;
		public String profile_status_text;
		public ArrayList<String> profile_image;
		public String profile_area;
		public String profile_desc;
		public String profile_avatar;
		public int isEdit;
		public int isComplete;
		public int isExist;
		
		public String refuse_desc;
		public String expert_id;
		public String expert_name;
		public String expert_phone;
		public String expert_company;
		public String expert_degree_id;
		public String expert_degree;
		public String expert_job;
		public int expert_status;
		public String expert_status_text;
		public ArrayList<String> expert_area;
		/**
		 * IndustryEntity equality compares only the two expert industry strings, so list lookups
		 * such as contains or indexOf match on those alone.
		 */
		public ArrayList<IndustryEntity> expert_industry;
		public ArrayList<ListScreeningEntity> expert_skill;
		public String expert_experience_text;
		public String expert_experience;
		public double profile_profit;
		public String idcard_front_image;
		public String idcard_back_image;
		public String expert_desc;
		public String expert_idcard;
		public ArrayList<String> profile_skill_text;
		public String bank_name;
		public int outside_symbol;
		public String contact_date;
		public String bank_code;
		public int service_times;
		/**
		 * Nested serializable holder of three integers; like ExpertApplyInfo it carries its
		 * enclosing result along when serialized.
		 */
		public ExpertZone expert_zone;
	}
	
	public class ExpertZone implements Serializable{

		private static final long serialVersionUID = 1L;
		public int e11;
		public int e12;
		public int e13;
		
	}

}
