/*
 * Response for one order's detail: its message, progress schedule, notice, contact and permission
 * flags. The flags are 1 or 0 and decide which actions the order allows.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class AllOrderDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public AllOrderDetailData data;

	public class AllOrderDetailData {
		public AllOrderDetailInfo info;

		public class AllOrderDetailInfo {
		
			public String msg;
			/**
			 * Each schedule entry is one log line with its date, text and colour.
			 */
			public ArrayList<OrderScheduleInfo> schedule;
			public String notice;
			public String contact_name;
			public String contact_cell_phone;

			public int can_it_confirm; // 是否能确认工单(1：能，0：否)
			public int can_it_cancel;// 是否能取消工单(1：能，0：否)
			public int can_it_done;// 作为接单者，是否能完工(1：能，0：否)
			public int can_it_comment;// 作为企业发单者，是否能评论(1：能，0：否)

			public class OrderScheduleInfo {
				public String log_date;
				public String log_text;
				public String log_text_color_hex;
				/**
				 * The colour comes both as a hex string and as this integer list; readers can use
				 * either field.
				 */
				public ArrayList<Integer> log_text_color_rgb;
			}
		}

	}
}
