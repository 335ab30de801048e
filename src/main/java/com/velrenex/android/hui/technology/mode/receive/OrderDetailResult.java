/*
 * Response wrapper for one order's detail under data.info: ids, integer status and flag fields
 * with text companions, location, buyer and publisher contacts, cost strings and a list of dated
 * detail records.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public DemandDetailData data;

	/**
	 * Shares its simple name with DemandDetailResult.DemandDetailData but is a separate type
	 * holding OrderDetailInfo.
	 */
	public class DemandDetailData implements Serializable{

		private static final long serialVersionUID = 1L;
		public OrderDetailInfo info;

	}
	
	public class OrderDetailInfo  implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String id;
		public int demand_type;
		public String demand_type_text;
		public String fee_type;
		public String demand_id;
		public String order_date;
		public int demand_status;
		public String demand_status_text;
		public String demand_desc;
		public int isPay;
		public int isDelete;
		public int isCancel;
		public int isOver;
		public int commentSymbol;
		public String profile_avatar;
		public String demand_area;
		public String demand_address;
		public String buyer_id;
		public String buyer_name;
		public String buyer_phone;
		public String spot_day;
		public String order_cost;
		public String order_travel_cost;
		public String publish_phone;
		public String publish_email;
		public String order_type_text;
		public String publish_name;
		public ArrayList<RecoderDetail> Details;
		
		
	}
	
	/**
	 * Dated text record also reused by AcceptRecordResult and DemandDetailResult, so any field
	 * change here affects all three.
	 */
	public class RecoderDetail implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String body;
		public String add_date;
	}

}
