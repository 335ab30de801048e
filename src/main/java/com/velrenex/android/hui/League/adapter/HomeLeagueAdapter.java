/*
 * Fills each item_list_other_introduce row with a league's title; CommonAdapter inflates the rows
 * and calls convert once per position.
 */
package com.velrenex.android.hui.League.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.League.mode.result.LeagueHomeResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class HomeLeagueAdapter extends CommonAdapter<LeagueHomeResult.League> {

	public HomeLeagueAdapter(Context context, List<LeagueHomeResult.League> mDatas) {
		super(context, mDatas, R.layout.item_list_other_introduce);
	}

	@Override
	public void convert(ViewHolder holder, LeagueHomeResult.League item, int position) {
		// Only the title is bound; other league fields are not shown in this row layout.
		holder.setText(R.id.info_title_tv, item.league_title);
	}
}
