/*
 * Response wrapper whose data.info describes a demand's type and cost, along with a list of extra
 * cost entries.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

public class AdditionalFeeResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public AdditionalFeeData data;

	public class AdditionalFeeData {

		public AdditionalFee info;
	}
	
	public class AdditionalFee {
		public String demand_id;
		public String demand_title;
		public String publish_date;
		public int demand_type;
		public String demand_type_text;
		public String demand_cost_text;
		/**
		 * demand_cost_per and demand_cost are doubles here, while demand_cost_text holds a string
		 * form of the cost.
		 */
		public double demand_cost_per;
		public double demand_cost;
		public int doc_quantity;
		/**
		 * Extra costs reuse ListScreeningEntity, the same description and value pair used for
		 * filter options.
		 */
		public ArrayList<ListScreeningEntity> extra_cost;
	}
}
