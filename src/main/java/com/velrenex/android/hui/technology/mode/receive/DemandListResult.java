/*
 * Response wrapper whose data.list holds demand rows; each row is a serializable inner object with
 * its id, title, status text, location, cost strings and integer flags.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class DemandListResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public DemandListData data;

	public class DemandListData {

		public ArrayList<Demand> list;
	}
	
	/**
	 * Being a non-static inner class, each Demand serializes its enclosing DemandListResult too,
	 * so that outer object must also be serializable or writing fails with
	 * NotSerializableException.
	 */
	public class Demand implements Serializable{

		private static final long serialVersionUID = 1L;
		public String demand_id;
		public String demand_title;
		public String demand_status_text;
		public String demand_area;
		public String demand_industry;
		public String demand_skill;
		public String demand_type;
		public String demand_cost;
		public String fee_type;
		public String publish_date;
		public String doc_quantity;
		public String doc_quantity_order;
		public int isPay;
		public int isExtraPay;
		public int isDelete;
	}
	
}
