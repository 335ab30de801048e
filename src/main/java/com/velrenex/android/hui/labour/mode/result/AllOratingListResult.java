/*
 * Response whose data holds a list of Comment objects; the wrapper is a non-static inner class, so
 * each instance belongs to an enclosing result.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;

import java.util.ArrayList;

public class AllOratingListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public MyTaskData data;

	public class MyTaskData {
		public ArrayList<Comment> list;

	}
}
