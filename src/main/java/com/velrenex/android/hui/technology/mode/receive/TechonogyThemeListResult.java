/*
 * Response model for a theme list: data wraps a list of TechonogyTheme entries whose fields all
 * arrive as strings. Both nested classes are non-static inner classes, so each instance is tied to
 * an enclosing result.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TechonogyThemeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public TechonogyThemeListData data;
	
	public class TechonogyTheme implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String topic_id;
		
		public String topic_title;
		public String topic_industry_text_1;
		
		public String topic_industry_text_2;
		
		public String topic_skill_text; 
		
		public String publish_name;
		
		public String publish_date;
		
		public String reply_content;
		public String reply_id;
		
		
		/**
		 * View and retweet counts are strings here, so parse them before doing any numeric
		 * comparison.
		 */
		public String topic_views;
		public String topic_retweets;
		
	}
	
	public class TechonogyThemeListData{
		public ArrayList<TechonogyTheme> list;
	}
	
}
