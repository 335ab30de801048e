/*
 * Response wrapper whose data.list holds earnings, each a serializable row with id, order title,
 * date and cost strings.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertEarningListResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public EarningListData data;

	public class EarningListData {

		public ArrayList<Earning> list;

	}
	
	public class Earning implements Serializable{

		private static final long serialVersionUID = 1L;
		public String id;
		public String order_title;
		public String order_date;
		public String order_cost;
		
	}
}
