/*
 * Models the topic list response, an array of topics shared by the published-topics and
 * replied-topics pages.
 */
package com.velrenex.android.hui.costing.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题列表
 * 
 */
public class ThemeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<Theme> data;

	public class Theme implements Serializable {
		private static final long serialVersionUID = 1L;
		public String topic_id;
		public String topic_title;
		public String industry_text;
		public String skill_text;
		public String topic_add_date;
		public String topic_view_numbers;
		public String topic_reply_numbers;
		public String publish_member_name;
		/**
		 * Kept as a string here, unlike the int flag of the detail model.
		 */
		public String can_it_delete;
		
		// 本人回复的主题字段
		public String reply_id;
		/**
		 * These reply fields serve the replied list, whose delete action posts reply_id.
		 */
		public String reply_add_date;
		public String reply_content;
		public String member_name;
		
	}
}
