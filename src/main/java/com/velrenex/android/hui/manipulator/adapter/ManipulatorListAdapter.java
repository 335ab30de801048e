/*
 * Binds each Manipulator entry into an item_equipment_list row, filling name, location, device
 * type, title and fee text, and choosing the certification icon from the entry's flag.
 */
package com.velrenex.android.hui.manipulator.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.mode.result.ManipulatorListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class ManipulatorListAdapter extends
		CommonAdapter<ManipulatorListResult.Manipulator> {

	public ManipulatorListAdapter(Context context,
			List<ManipulatorListResult.Manipulator> mDatas) {
		super(context, mDatas, R.layout.item_equipment_list);
	}

	@Override
	public void convert(ViewHolder holder, ManipulatorListResult.Manipulator item,
			int position) {
		// Entries whose op_type equals the RESUME constant get the price view hidden.
		if (InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME == item.op_type) {
			holder.setViewGone(R.id.price_tv);
		} else if (InnerConstraintUtil.getInstance().DEVICE_OP_INFO_TYPE_RESUME == item.op_type) {
			holder.setText(R.id.price_tv, item.op_fee);
		}
		holder.setText(R.id.name_tv, item.member_name);
		holder.setText(R.id.location_tv, item.op_location);
		holder.setText(R.id.desc_tv, item.device_type_text);
		holder.setText(R.id.main_device, item.title);
		holder.setText(R.id.price_tv, item.op_fee);
		// Only the value 0 picks the uncertified icon; any other value, such as 1 or 2, shows the
		// certified icon.
		if (item.is_account_certification == 0) {
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);
		} else {
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);
		}
	}
}
