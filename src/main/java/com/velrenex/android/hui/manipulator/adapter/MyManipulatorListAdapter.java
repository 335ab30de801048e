/*
 * Binds each of the user's own manipulator listings into an item_my_equipment_list row, adding
 * fixed Chinese labels before the device category and publish date, and always hiding the info
 * icon.
 */
package com.velrenex.android.hui.manipulator.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.manipulator.mode.result.MyManipulatorListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class MyManipulatorListAdapter extends
		CommonAdapter<MyManipulatorListResult.MyManipulator> {

	public MyManipulatorListAdapter(Context context,
			List<MyManipulatorListResult.MyManipulator> mDatas) {
		super(context, mDatas, R.layout.item_my_equipment_list);
	}

	@Override
	public void convert(ViewHolder holder, MyManipulatorListResult.MyManipulator bean, int position) {
		holder.setText(R.id.info_title, bean.info_title);
		// The labels are fixed text joined before the values, so a null value would appear as
		// "null" after the label.
		holder.setText(R.id.device_type_text, "设备类别：" + bean.device_type_text);
		holder.setText(R.id.add_date, "发布时间：" + bean.add_date);
		holder.setText(R.id.status_tv, bean.info_status_text);
		holder.setViewGone(R.id.info_icon);
	}
}
