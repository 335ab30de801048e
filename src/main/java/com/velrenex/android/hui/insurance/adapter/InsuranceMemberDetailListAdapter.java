/*
 * Fills item_insurance_member_list rows with an insured member's name, phone number and ID card
 * number. CommonAdapter calls convert for each position, and this adapter only writes text and
 * hides the row's action controls.
 */
package com.velrenex.android.hui.insurance.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.insurance.bean.InsuranceMember;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class InsuranceMemberDetailListAdapter extends CommonAdapter<InsuranceMember>{

	public InsuranceMemberDetailListAdapter(Context context,
			List<InsuranceMember> mDatas) {
		super(context, mDatas, R.layout.item_insurance_member_list, false);
	}

	@Override
	public void convert(ViewHolder holder, InsuranceMember item, int position) {
		// The check box and delete button are hidden on every row, so this detail list shows
		// members read-only even though the row layout includes those controls.
		holder.setViewGone(R.id.check_box, R.id.delete_member);
		holder.setText(R.id.insurance_desc, item.name);
		holder.setText(R.id.insurance_address, "手机号码：" + item.phone);
		holder.setText(R.id.insurance_time, "身份证：" + item.id_card);
	}

}
