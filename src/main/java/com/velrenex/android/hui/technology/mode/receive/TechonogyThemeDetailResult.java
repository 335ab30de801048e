/*
 * Response wrapper for one topic's detail under data.info, with share data beside it; info holds
 * industry, skill and title text, publisher fields, view and retweet counts as strings, images and
 * a list of replies.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.ShareBean;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class TechonogyThemeDetailResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public TechonogyThemeDetail data;

	public class TechonogyThemeDetail {

		public TechonogyThemeInfo info;
		public ShareBean share;
	}
	
	public class TechonogyThemeInfo  implements Serializable{

		private static final long serialVersionUID = 1L;
		public String topic_id;
		public String topic_industry_text_1;
		public String topic_industry_text_2;
		public String topic_title;
		public String publish_date;
		public String publish_name;
		public String publish_content;
		public ArrayList<SingleImageEntity> topic_image;
		public String topic_views;
		public String topic_retweets;
		public String publish_id;
		public String member_avatar;
		public String topic_skill_text;
		public String floor;
		/**
		 * Replies are ReplyData objects with their own floor, date, content, images and member
		 * fields.
		 */
		public ArrayList<ReplyData> replyList;

	}

	/**
	 * Non-static and serializable, so writing one also writes the enclosing
	 * TechonogyThemeDetailResult, which must be serializable as well.
	 */
	public class ReplyData  implements Serializable{

		private static final long serialVersionUID = 1L;
		public String reply_id;
		public String reply_floor;
		public String reply_date;
		public String reply_content;
		public ArrayList<SingleImageEntity> reply_image;
		public String member_id;
		public String member_name;
		public String member_avatar;
	
	}

}
