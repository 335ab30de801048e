/*
 * Response for the home screen, holding ad, company and success lists that share one item type,
 * plus a news list. An item carries an id, order_id, project_id and tools_id, with type codes, so
 * the screen can decide which page to open.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeForntResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public HomeFornt data;

	public class HomeFornt {
		/**
		 * Ads, companies and success stories all reuse HomeAdServiceTeamInterview, so a field may
		 * be empty for some lists.
		 */
		public ArrayList<HomeAdServiceTeamInterview> ad_list;
		public ArrayList<HomeAdServiceTeamInterview> company_list;
		public ArrayList<News> news_list;
		public ArrayList<HomeAdServiceTeamInterview> success;

		public class HomeAdServiceTeamInterview implements Serializable {
			private static final long serialVersionUID = 1L;

			public String type; // 见项目图标类型字典表

			public String image;

			public String text;

			/**
			 * A string flag, while payment_status beside it is an int.
			 */
			public String tr_type; //是否交易：1:是
			
			public int payment_status;

			public String link;

			
			public String id;
			public String order_id;
			public String project_id;
			public int employ_type;
			/**
			 * Separates personal and company entries so the right detail page can be chosen.
			 */
			public int user_type;//用户类型，1：个人，5：企业
			public String tools_id;
		}
	}

	/**
	 * Declared on the outer result, not inside HomeFornt, though news_list refers to it.
	 */
	public class News {
		public String create_time;
		public String title;
		public String link;
	}

}
