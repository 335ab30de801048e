/*
 * Binds each ExperienceBean to a row of item_experience_list, putting the position and the project
 * name each after a fixed Chinese label.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.ExperienceBean;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class ExperienceAdapter extends CommonAdapter<ExperienceBean> {

	public ExperienceAdapter(Context context, List<ExperienceBean> mDatas) {
		super(context, mDatas, R.layout.item_experience_list);
	}

	@Override
	public void convert(ViewHolder holder, ExperienceBean item, int position) {
		holder.setText(R.id.exp_position, "岗位：" + item.exp_position);
		holder.setText(R.id.exp_desc, "工程名称：" + item.exp_desc);
	}

}
