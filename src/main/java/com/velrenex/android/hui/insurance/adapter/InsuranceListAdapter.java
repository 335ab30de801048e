/*
 * Binds each policy record to an item_insurance_list row, filling the address, validity date and
 * insurance type text views. CommonAdapter holds the list and calls convert for each visible
 * position with a reusable ViewHolder.
 */
package com.velrenex.android.hui.insurance.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.mode.InsuranceListResult.InsuranceListData.InsuranceBean;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class InsuranceListAdapter  extends CommonAdapter<InsuranceBean> {

	public InsuranceListAdapter(Context context, List<InsuranceBean> mDatas) {
		super(context, mDatas, R.layout.item_insurance_list);
	}

	@Override
	public void convert(ViewHolder holder, InsuranceBean item, int position) {
		holder.setText(R.id.insurance_address, item.insurance_address);
		// The date and type values get fixed Chinese label prefixes, while the address is shown as
		// stored.
		holder.setText(R.id.insurance_time, "有效时间： " + item.insurance_date);
		holder.setText(R.id.insurance_type, "保险类型：" + item.insurance_title);
	}

	

}
