/*
 * Wraps a server response whose data holds a list of replies, reusing the reply type from the
 * topic detail result.
 */
package com.velrenex.android.hui.costing.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class ReplyCommentListResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	public ReplyCommentListData data;
	

	public class ReplyCommentListData {
		public ArrayList<ThemeDetailResult.ThemeReply> reply;

	}
}
