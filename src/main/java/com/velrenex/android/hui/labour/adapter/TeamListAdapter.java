/*
 * Binds TeamInfo records to rows of item_team_list, copying six text fields into their views and
 * choosing a certified or uncertified badge.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.TeamListResult.TeamInfo;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class TeamListAdapter extends CommonAdapter<TeamInfo> {

	public TeamListAdapter(Context context, List<TeamInfo> mDatas) {
		super(context, mDatas, R.layout.item_team_list);
	}

	@Override
	public void convert(ViewHolder holder, TeamInfo bean, int position) {
		holder.setText(R.id.team_industry, bean.team_industry);
		holder.setText(R.id.team_skill, bean.team_skill);
		holder.setText(R.id.team_name, bean.team_name);
		holder.setText(R.id.service_fee, bean.service_fee);
		holder.setText(R.id.team_location, bean.team_location);
		holder.setText(R.id.ability_tv, bean.team_worker_nums);
		// Only the value 1 counts as certified; any other value, including 0, shows the
		// uncertified icon.
		if(bean.is_account_certification==1)
		{
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);
		}else
		{
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);
		}

	}

}
