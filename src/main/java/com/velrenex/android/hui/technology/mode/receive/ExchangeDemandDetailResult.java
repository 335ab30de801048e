/*
 * Response wrapper for a demand's detail under data.info: text fields for type, skill, publisher,
 * dates, address, contacts, description and costs, plus string lists.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class ExchangeDemandDetailResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public ExchangeDemandDetailData data;

	public class ExchangeDemandDetailData {

		public ExchangeDemandDetailInfo info;

	}
	
	public class ExchangeDemandDetailInfo{

		public String demand_id;
		public String demand_title;
		public String demand_type;
		public String demand_area_text;
		public String demand_industry_text;
		public String demand_skill;
		public String demand_skill_text;
		public String publish_name; 
		public String publish_date; 
		public String spot_day;
		public String doc_quantity;
		public String demand_address; 
		public String publish_phone; 
		public String publish_email; 
		public String demand_desc; 
		public String demand_cost; 
		public String demand_extra_cost; 
		/**
		 * Images, areas and industries arrive as string lists, while demand_area_text and
		 * demand_industry_text hold single display strings.
		 */
		public ArrayList<String> demand_image;
		public ArrayList<String> demand_area;
		public ArrayList<String> demand_industry;
		
	}
	

}
