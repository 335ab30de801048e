/*
 * Response wrapper whose data.list holds skill options as ListScreeningEntity pairs.
 */
package com.velrenex.android.hui.technology.mode.receive;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;

public class ExpertSkillResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public ExpertSkill data;

	public class ExpertSkill {
		public ArrayList<ListScreeningEntity> list;
	}
	
	public void addUnlimitedExpertSkill(){
		ListScreeningEntity unlimitedEntity = new ListScreeningEntity();
		unlimitedEntity.domain_desc = "不限";
		unlimitedEntity.domain_value = "";
		// Inserts at index 0, shifting every existing option down one; a list of three becomes
		// four, the old first entry now at index 1. Each call adds another entry, and data and
		// data.list must already be set.
		data.list.add(0, unlimitedEntity);
	}
}
