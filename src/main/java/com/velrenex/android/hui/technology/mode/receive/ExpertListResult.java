/*
 * Response wrapper whose data.list holds expert rows, each a serializable inner object of profile
 * id, name, avatar, area, industry, skill and form strings.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertListResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public ExpertListData data;

	public class ExpertListData {

		public ArrayList<Expert> list;
	}
	
	public class Expert implements Serializable{

		private static final long serialVersionUID = 1L;
		public String profile_id;
		public String outside_symbol;
		public String profile_name;
		public String profile_avatar;
		public String expert_area;
		public String expert_industry;
		public String expert_skill;
		public String expert_form;
		
	}
	

}
