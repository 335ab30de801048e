/*
 * Renders each of the user's own equipment listings: the title, the prefixed type and date, the
 * status text, and an icon chosen by the listing kind. The layout is item_my_equipment_list,
 * inflated through CommonAdapter.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.result.MyEquipmentListResult.MyEquipment;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class MyEquipmentListAdapter extends CommonAdapter<MyEquipment> {

	public MyEquipmentListAdapter(Context context, List<MyEquipment> mDatas) {
		super(context, mDatas, R.layout.item_my_equipment_list);
	}
	@Override
	public void convert(ViewHolder helper, MyEquipment bean, int position) {
		helper.setText(R.id.info_title,bean.info_title);
		helper.setText(R.id.device_type_text, "\u8bbe\u5907\u7c7b\u522b\uff1a" + bean.device_type_text);
		helper.setText(R.id.add_date, "\u53d1\u5e03\u65f6\u95f4\uff1a" + bean.add_date);
		helper.setText(R.id.status_tv, bean.info_status_text);
		// Four independent equality checks against the InnerConstraintUtil device info type
		// constants pick the icon; a type that matches none of them sets no background in this
		// call, so the view keeps whatever background it already had.
		if(bean.device_info_type == (InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT)){
			helper.setBackgroundResource(R.id.info_icon, R.drawable.equipment_rent);
		}
		if(bean.device_info_type == (InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE)){
			helper.setBackgroundResource(R.id.info_icon, R.drawable.equipment_transfer);
		}
		if(bean.device_info_type ==(InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT)){
			helper.setBackgroundResource(R.id.info_icon, R.drawable.equipment_askrent);
		}
		if(bean.device_info_type == (InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE)){
			helper.setBackgroundResource(R.id.info_icon, R.drawable.equipment_askbuy);
		}
	}

}
