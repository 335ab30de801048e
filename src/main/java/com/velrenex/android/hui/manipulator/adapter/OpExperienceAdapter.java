/*
 * Binds each OpExperience entry into an item_experience_list row, showing its project name and
 * operated device name, each after a fixed Chinese label.
 */
package com.velrenex.android.hui.manipulator.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.manipulator.mode.OpExperience;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class OpExperienceAdapter extends
		CommonAdapter<OpExperience> {

	public OpExperienceAdapter(Context context, List<OpExperience> mDatas) {
		super(context, mDatas, R.layout.item_experience_list);
	}

	@Override
	public void convert(ViewHolder holder, OpExperience item, int position) {
		// The labels are joined as plain text, so a null field would show as "null".
		holder.setText(R.id.exp_position, "工程名称：" + item.project_name);
		holder.setText(R.id.exp_desc, "操作设备：" + item.device_name);
	}

}
