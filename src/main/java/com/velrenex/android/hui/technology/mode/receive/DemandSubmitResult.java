/*
 * Response wrapper for a submitted demand: data holds the new id, cost and fee strings, order type
 * and a list of demand id strings.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class DemandSubmitResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public DemandSubmitData data;

	public class DemandSubmitData implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;
		public String demand_cost;
		public String fee_type;
		public String order_type;
		/**
		 * A list of id strings, not the single string used for demand_id in the other results.
		 */
		public ArrayList<String> demand_id;

	}

}
