/*
 * Response wrapper whose data.info gives a demand's id, title and publish date plus detail records
 * typed as OrderDetailResult.RecoderDetail.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class AcceptRecordResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public AcceptRecordData data;

	public class AcceptRecordData {

		public AcceptRecordInfo info;
	}
	
	public class AcceptRecordInfo{
		public String demand_id;
		public String demand_title;
		public String publish_date;
		/**
		 * Reuses the record type from OrderDetailResult, so changing RecoderDetail changes this
		 * list's entries too.
		 */
		public ArrayList<OrderDetailResult.RecoderDetail> Details;
	}
}
