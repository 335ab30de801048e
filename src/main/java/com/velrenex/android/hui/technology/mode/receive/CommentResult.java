/*
 * Response wrapper whose data.list holds comments, each with demand type, publisher name, content
 * and date.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class CommentResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public CommentData data;

	public class CommentData {

		public ArrayList<Comment> list;
	}
	
	public class Comment {
		public String demand_type;
		public String publish_name;
		public String comment_content;
		public String add_date;
	}
}
