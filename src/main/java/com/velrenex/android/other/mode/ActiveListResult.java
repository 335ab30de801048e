/*
 * Response wrapper whose data field holds a list of Active project entries.
 */
package com.velrenex.android.other.mode;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class ActiveListResult extends BaseResult{
	private static final long serialVersionUID = 1L;

	public ActiveList data;
	
	public class ActiveList{
		public ArrayList<Active> list;
	}
}
