/*
 * Response wrapper for one expert's detail under data.info, with share data kept beside it in data
 * rather than inside info.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.ShareBean;

public class ExpertDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public ExpertDetailData data;

	public class ExpertDetailData {

		public ExpertDetailInfo info;
		public ShareBean share;
	}
	
	public class ExpertDetailInfo{
		public String outside_symbol;
		public String profile_id;
		public String member_id;
		public String profile_name;
		public String profile_phone;
		public String profile_area;
		public String profile_avatar;
		public String expert_industry;
		public String expert_skill;
		public String profile_desc;
		public String expert_introduce;
		public String expert_experience;
		public String contact_date;
		public int payment_type;
		public int is_favorite;
		
		/**
		 * Returns member_id.equals(uid); it compares member_id, not profile_id, so passing a
		 * profile id would return false for the expert's own page.
		 */
		public boolean wetherMe(String uid){
			
			return member_id.equals(uid);
			
		}
	}

}
