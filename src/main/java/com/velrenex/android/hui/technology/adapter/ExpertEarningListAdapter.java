/*
 * Binds expert earning records to list rows, showing the order title, date and cost, with the
 * title passed through a length helper first.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.ExpertEarningListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.List;

public class ExpertEarningListAdapter extends CommonAdapter<ExpertEarningListResult.Earning>{

	public ExpertEarningListAdapter(Context context, List<ExpertEarningListResult.Earning> mDatas) {
		super(context, mDatas, R.layout.item_expert_earning_list);
	}

	@Override
	public void convert(ViewHolder holder, ExpertEarningListResult.Earning bean,int position) {
		// The title goes through GeneralUtil.InterceptionCharacters with 10 before display. The
		// date and cost are set unchanged.
		holder.setText(R.id.earing_desc, GeneralUtil.InterceptionCharacters(bean.order_title, 10));
		holder.setText(R.id.earing_date,bean.order_date);
		holder.setText(R.id.earing_price,bean.order_cost);
	}
	
}
