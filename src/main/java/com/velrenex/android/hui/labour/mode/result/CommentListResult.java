/*
 * Response for one page of comments, with the page number and count beside the list.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;

import java.util.ArrayList;

public class CommentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public CommentData data;

	public class CommentData   {
		/**
		 * The page number echoes which slice of comments was returned.
		 */
		public int page;
		public int count;
		public ArrayList<Comment> list;
	}
}
