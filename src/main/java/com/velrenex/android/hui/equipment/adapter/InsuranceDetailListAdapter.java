/*
 * Fills each row of a list of insured people from one detail entry, inflating
 * item_insurance_detail through CommonAdapter.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.mode.InsuranceDetailResult.InsuranceDetailData.InsuranceDetailInfo.InsuranceDetailList;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class InsuranceDetailListAdapter extends
		CommonAdapter<InsuranceDetailList> {
	public InsuranceDetailListAdapter(Context context,
			List<InsuranceDetailList> mDatas) {
		super(context, mDatas, R.layout.item_insurance_detail);
	}

	@Override
	public void convert(ViewHolder helper, InsuranceDetailList bean, int position) {
		// Name and sex share one line, each followed by a comma; the phone and ID card fields
		// below each get a fixed text prefix before the value.
		helper.setText(R.id.insurance_name, bean.name + ", " + bean.sex +",");
		helper.setText(R.id.insurance_phone, "\u7535\u8bdd\u53f7\u7801\uff1a" + bean.phone);
		helper.setText(R.id.insurance_identity,  "\u8eab\u4efd\u8bc1\u53f7\uff1a" + bean.id_card);
	}

}
