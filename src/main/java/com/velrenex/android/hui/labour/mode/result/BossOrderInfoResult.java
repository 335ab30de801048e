/*
 * Response for one page of orders, carrying page number and page size with the list. Each order
 * carries a title prefix with its own colour fields besides the fee, status text and contact.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class BossOrderInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public BossOrderData data;

	public class BossOrderData {
		public int page;
		public int pagesize;
		public ArrayList<BossOrderInfo> list;

		public class BossOrderInfo {
			public String order_title;
			public String order_status_text;
			public String order_fee;
			public String order_id;
			public String order_title_prefix;
			public String order_title_prefix_color_hex;
			/**
			 * Held as a string array here, while other results use integer lists for their colour
			 * components.
			 */
			public String[] order_title_prefix_color_rgb;
			public String contact_name;
			public String contact_phone;
		}
	}
}
