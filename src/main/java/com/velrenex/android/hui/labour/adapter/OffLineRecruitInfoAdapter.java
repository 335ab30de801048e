/*
 * Binds each offline recruitment entry to a row of item_recruit_info_offline, showing title text,
 * status and a type icon. A flag toggled by showDelete controls the delete button in every row.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.RecruitInfoListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class OffLineRecruitInfoAdapter extends CommonAdapter<RecruitInfoListResult.RecruitInfo> {

	private boolean mIsShowDelete;

	public OffLineRecruitInfoAdapter(Context context,
			List<RecruitInfoListResult.RecruitInfo> mDatas) {
		super(context, mDatas, R.layout.item_recruit_info_offline);
	}

	@Override
	public void convert(ViewHolder holder, RecruitInfoListResult.RecruitInfo item, int position) {

		// The same skill_text value fills both lines of the title.
		holder.setText(R.id.info_title_tv, item.skill_text+"\n"+item.skill_text);
		holder.setText(R.id.status_tv, item.rec_status_text);

		// rec_type 1 gets the worker icon and 2 the team icon; any other value leaves the icon
		// background as it was before this bind.
		if (item.rec_type == 1) {
			holder.setBackgroundResource(R.id.type_iv, R.drawable.recruit_worker_icon);
		}
		if (item.rec_type == 2){
			holder.setBackgroundResource(R.id.type_iv, R.drawable.recruit_team_icon);
		}
		// Reads the adapter-wide flag, so every bound row shows or hides its delete button
		// together.
		if (mIsShowDelete) {
			holder.setViewVisible(R.id.delete_tv);

		} else {
			holder.setViewInVisible(R.id.delete_tv);
		}

	}

	/**
	 * notifyDataSetChanged makes the list rebind its rows through convert, so a change of the flag
	 * reaches rows already on screen.
	 */
	public void showDelete(boolean isDelete) {
		this.mIsShowDelete = isDelete;
		notifyDataSetChanged();
	}

}
