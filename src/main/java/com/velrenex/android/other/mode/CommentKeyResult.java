/*
 * Response wrapper whose data field holds a list of comment key strings.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class CommentKeyResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public CommentKey data;
	
	public class CommentKey{
		public ArrayList<String> list;
	}
}
