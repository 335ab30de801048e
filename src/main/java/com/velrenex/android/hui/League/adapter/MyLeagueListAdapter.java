/*
 * Binds the user's own league entries to item_myleague_list rows, showing title, certificate type,
 * status text and date added. Each row also gets an icon for its league type.
 */
package com.velrenex.android.hui.League.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * 个人列表适配器
 */
public class MyLeagueListAdapter extends CommonAdapter<LeagueHomeResult.League> {

	public MyLeagueListAdapter(Context context,
			List<LeagueHomeResult.League> mDatas) {
		super(context, mDatas, R.layout.item_myleague_list);
	}

	@Override
	public void convert(ViewHolder holder, LeagueHomeResult.League item, int position) {
		holder.setText(R.id.league_title, item.league_title);
		holder.setText(R.id.cert_type, "证书类别："+item.league_cert_type_text);
		holder.setText(R.id.status_tv, item.league_status_text);
		holder.setText(R.id.publish_time, item.league_add_date);
		
		// Only the individual type gets the individual icon; every other type value shows the
		// company certificate icon.
		if(item.league_type == InnerConstraintUtil.getInstance().LEAGUE_TYPE_INDIVIDUAL){
			holder.setBackgroundResource(R.id.type_iv, R.drawable.individuals_join_min);
		}else{
			holder.setBackgroundResource(R.id.type_iv, R.drawable.company_certificate_min);
		}
	}
}
