/*
 * Response wrapper for one demand's full detail under data.info: description, status, location,
 * publisher contacts, cost fields, images, integer flags, detail records and share data.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.ShareBean;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DemandDetailResult  extends BaseResult{

	private static final long serialVersionUID = 1L;
	public DemandDetailData data;
	
	public class DemandDetailData {
		
		public DemandDetailInfo info;

	}
	
	public class DemandDetailInfo{
		
		public String demand_id;
		public String demand_title;
		public String demand_desc;
		public int payment_type;
		public int demand_type;
		public String demand_type_text;
		public int demand_status;
		public String demand_status_text;
		public String demand_area;
		public String demand_industry;
		public String demand_skill;
		public String publish_id;
		public String publish_date;
		public String publish_phone;
		public String publish_email;
		public String publish_name;
		public String demand_cost;
		public String demand_cost_amount;
		public String fee_type;
		public String spot_day;
		public ArrayList<SingleImageEntity> demand_image;
		public String doc_quantity_text;
		public String doc_quantity;
		public String isEditCost;
		public String doc_quantity_order;
		public int isEdit;
		public int isDelete;
		public int is_favorite;
		public int isExtraPay;
		/**
		 * Declared as List, unlike the ArrayList used for the same record type in
		 * OrderDetailResult and AcceptRecordResult.
		 */
		public List<OrderDetailResult.RecoderDetail> Details;
		public int canOrder;
		public ShareBean share;
		
		/**
		 * Returns publish_id.equals(uid), so it is true only when the given id matches the
		 * publisher's id exactly; for example "42" against "42" gives true.
		 */
		public boolean wetherMe(String uid){
			
			return publish_id.equals(uid);
			
		}
		
		
		
	}
	

}
