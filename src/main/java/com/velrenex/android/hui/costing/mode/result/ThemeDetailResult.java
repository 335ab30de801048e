/*
 * Models the topic detail response: data holds the topic with its texts, counters, author, images,
 * share info and first-level replies. Each reply can carry its own re_reply list of the same type,
 * so replies nest.
 */
package com.velrenex.android.hui.costing.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.ShareBean;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题详细实体类
 * 
 */
public class ThemeDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ThemeDetail data;

	public class ThemeDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String topic_id;
		public String topic_title;
		public String industry_text;
		public String skill_text;
		public String topic_content;
		public String topic_add_date;
		public String topic_view_numbers;
		public String topic_reply_numbers;
		public String publish_member_name;
		public String member_avatar;
		public ArrayList<SingleImageEntity> topic_images;
		public ArrayList<ThemeReply> reply;
		public int can_it_delete;

		public String floor;
		public ShareBean share;
	}

	/**
	 * Also used as the element type of reply lists in the reply-comment result and in both reply
	 * adapters.
	 */
	public class ThemeReply implements Serializable {
		private static final long serialVersionUID = 1L;
		public String reply_id;
		public String topic_id;
		public String member_avatar;
		public String reply_member_name;
		public String floor;
		/**
		 * An int flag kept as the server sends it; the shown code does not read it.
		 */
		public int is_more_re_reply;
		public String material_cost;
		public String service_cost;
		public String reply_content;
		public String reply_add_date;
		public ArrayList<SingleImageEntity> reply_images;
		public ArrayList<ThemeReply> re_reply;
		/**
		 * The reply adapters show their delete button only when this equals 1.
		 */
		public int can_it_delete;
	}

}
