/*
 * Response for one page of messages, carrying count and page number with the list. Each message
 * has an id, a title, a date string and a read flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

//消息列表返回的数据
public class MessageListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MessageListData data;

	public class MessageListData {
		public int count;
		public int page;

		// 消息列表
		public ArrayList<MessageBean> list;

		/**
		 * Serializable so one message can be passed on, for example to a detail screen.
		 */
		public class MessageBean implements  Serializable{
			private static final long serialVersionUID = 1L;
			public String id;
			public String title;
			public String add_date; // 消息日期，格式为：yyyy-mm-dd
			/**
			 * 1 means read and 0 unread; any other value is neither.
			 */
			public int status; // 状态，1:已读，0：未读
		}
	}

}
