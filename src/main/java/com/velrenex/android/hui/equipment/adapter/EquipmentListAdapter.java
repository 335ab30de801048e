/*
 * Fills each equipment list row with text chosen by the item's device_info_type, then sets the
 * owner name, location and certification icon for every item. Clicking the location text opens a
 * map at the item's coordinates, labelled according to the same type.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.Equipment;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.util.FangFuUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;

import java.util.List;

public class EquipmentListAdapter extends CommonAdapter<Equipment> {

	public EquipmentListAdapter(Context context, List<Equipment> mDatas) {
		super(context, mDatas, R.layout.item_equipment_list);
	}

	@Override
	public void convert(ViewHolder holder, Equipment item, int position) {
		// Both the item type and each constant are turned into strings before comparing, so
		// matching is done on their text form; a type matching none of the four branches leaves
		// the description, price and device fields unset here.
		String type = "" + item.device_info_type;

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT)) {
			holder.setText(R.id.desc_tv, "操作手：" + item.has_op);
			holder.setText(R.id.price_tv, item.device_price);
			holder.setText(R.id.main_device, item.device_type_text);
			holder.setText(R.id.sub_device, item.device_version_text);
		}

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE)) {
			holder.setText(R.id.desc_tv, "新旧程度：" + item.device_quality);
			holder.setText(R.id.price_tv, item.device_price);
			holder.setText(R.id.main_device, item.device_type_text);
			holder.setText(R.id.sub_device, item.device_version_text);
		}

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT)) {
			holder.setText(R.id.desc_tv, "求租设备：" + item.device_type_text + item.device_version_text);

			// For wanted listings the price slot shows the requested device count and the main
			// slot shows the title; sub_device is not set in either ask branch.
			holder.setText(R.id.price_tv, item.device_nums);
			
			holder.setText(R.id.main_device, item.title);
		}

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE)) {
			holder.setText(R.id.price_tv, item.device_nums);
			holder.setText(R.id.main_device, item.title);
			holder.setText(R.id.desc_tv, "求购设备：" + item.device_type_text + item.device_version_text);

		}

		holder.setText(R.id.name_tv, item.member_name);
		holder.setText(R.id.location_tv, item.location_text);

		// Only 0 counts as uncertified; any other value shows the certified icon.
		if (item.is_account_certification == 0) {
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);

		} else {
			holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);

		}

	}

	/**
	 * Bound by the annotation to clicks on location_tv. Rent and sale items label the map with
	 * device type and price, ask items with title and device type, and other types open nothing.
	 */
	@AdapterOnClick(R.id.location_tv)
	private void enterEquipmentLocationMap(Equipment item) {
		String type = "" + item.device_info_type;

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT) || type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_SALE)) {
			FangFuUtil.showMapLocation(mContext, new LocationBean(item.lat, item.lng, item.device_type_text, item.device_price, ""));
		}

		if (type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_RENT) || type.equals("" + InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_ASK_SALE)) {
			FangFuUtil.showMapLocation(mContext, new LocationBean(item.lat, item.lng, item.title, item.device_type_text, ""));
		}
	}
}
