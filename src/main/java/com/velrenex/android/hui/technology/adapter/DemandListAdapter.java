/*
 * Binds public demand records to list rows. It prefixes labels to the type, skill, industry and
 * date, and shows the cost as received.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class DemandListAdapter extends CommonAdapter<DemandListResult.Demand>{
	
	public DemandListAdapter(Context context, List<DemandListResult.Demand> mDatas) {
		super(context, mDatas, R.layout.item_demand_list);
	}
	
	@Override
	public void convert(ViewHolder holder, DemandListResult.Demand bean,int position) {
		
		holder.setText(R.id.demand_title,bean.demand_title);
		// Joins two labelled fields on one line, separated by a full-width space, so the row needs
		// no second text view.
		holder.setText(R.id.demand_desc, "服务类别：" + bean.demand_type + "　技术领域：" + bean.demand_skill);
		holder.setText(R.id.demand_industry, "所属行业：" +  bean.demand_industry);
		holder.setText(R.id.demand_time, "发布时间：" + bean.publish_date);
		holder.setText(R.id.price, bean.demand_cost);
	}
	
}
