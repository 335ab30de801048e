/*
 * Response wrapper whose data.info gives one comment's id, order type, publisher name, content and
 * date.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

public class CommentDetailResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public CommentDetailData data;

	public class CommentDetailData {
		public CommentDetailInfo info;
	}
	
	public class CommentDetailInfo{
		
		public String id;
		public String order_type;
		public String publish_name;
		public String comment_content;
		public String add_date;
	}
	
}
