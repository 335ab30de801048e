/*
 * Response for one page of the member's orders, with page number and page size. Each order carries
 * the same fields as the boss order list, minus the title prefix and its colours.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class MyOrderInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyOrderData data;

	public class MyOrderData {
		public int page;
		public int pagesize;
		public ArrayList<MyOrderInfo> list;

		public class MyOrderInfo {
			public String order_title;
			public String order_status_text;
			public String order_fee;
			public String order_id;
			public String contact_name;
			public String contact_phone;
		}
	}
}
