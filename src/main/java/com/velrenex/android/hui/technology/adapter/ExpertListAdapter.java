/*
 * Binds expert records to list rows, setting labelled skill, industry and area texts and loading
 * the avatar image from its URL.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.ExpertListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class ExpertListAdapter extends CommonAdapter<ExpertListResult.Expert> {
	
	public ExpertListAdapter(Context context, List<ExpertListResult.Expert> mDatas) {
		super(context, mDatas, R.layout.item_expert_list);
	}
	
	@Override
	public void convert(ViewHolder holder, ExpertListResult.Expert bean,int position) {
		
		holder.setText(R.id.name, bean.profile_name);
		holder.setText(R.id.expert_skill, "专业技术：" +  bean.expert_skill) ;
		holder.setText(R.id.good_business, "擅长行业：" + bean.expert_industry);
		// The area and outside_symbol are joined directly with no separator, so any spacing must
		// come from the data itself.
		holder.setText(R.id.from,"所在地区：" +  bean.expert_area + bean.outside_symbol);
		
		holder.setImageByUrl(R.id.expert_image,bean.profile_avatar);
		
	}
	
}
