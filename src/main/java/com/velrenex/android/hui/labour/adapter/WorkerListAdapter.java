/*
 * Binds each worker record to a row of the item_team_list layout, copying six text fields straight
 * into their views and picking one of two certification icons.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.WorkerListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class WorkerListAdapter extends CommonAdapter<WorkerListResult.WorkerInfo> {
	public WorkerListAdapter(Context context, List<WorkerListResult.WorkerInfo> mDatas) {
		super(context, mDatas, R.layout.item_team_list);
	}
	@Override
	public void convert(ViewHolder holder, WorkerListResult.WorkerInfo bean,int position) {
		holder.setText(R.id.team_industry, bean.worker_industry);
		holder.setText(R.id.team_skill, bean.worker_skill);
		holder.setText(R.id.team_name, bean.member_real_name);
		holder.setText(R.id.service_fee, bean.worker_fee);
		holder.setText(R.id.team_location, bean.worker_location);
		holder.setText(R.id.ability_tv, bean.ability);
		// Only a value of exactly 1 shows the certified icon; 0 or any other number gets the
		// uncertified one, and setting it in both branches resets recycled rows.
		if(bean.is_account_certification==1){
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);
		}else{
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);
		}
	}

}
