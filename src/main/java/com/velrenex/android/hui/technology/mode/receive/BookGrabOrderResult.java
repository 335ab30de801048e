/*
 * Response wrapper carrying only the id string returned under data.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

public class BookGrabOrderResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public BookGrabOrderData data;

	public class BookGrabOrderData {
		
		public String id;

	}
}
