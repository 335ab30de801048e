/*
 * Response wrapper whose data.list holds bill records, each with a date, a coin amount and a
 * description, all as strings.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class BillRecordListResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public BillRecordList data;

	public class BillRecordList {

		public ArrayList<BillRecord> list;
	}
	
	public class BillRecord {

		public String rec_date;
		public String rec_coin;
		public String rec_desc;
	}
}
