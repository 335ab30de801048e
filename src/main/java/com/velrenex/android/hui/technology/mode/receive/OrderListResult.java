/*
 * Response wrapper whose data.list holds OrderBean rows.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.OrderBean;

import java.util.ArrayList;

public class OrderListResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public OrderListData data;

	public class OrderListData {
		public ArrayList<OrderBean> list;

	}


}
