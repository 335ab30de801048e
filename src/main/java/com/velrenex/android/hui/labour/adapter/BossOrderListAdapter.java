/*
 * Binds each boss order record to a row of item_my_order_list, showing its title prefix, title,
 * status, contact and fee, and tints the prefix label with the record's own hex colour. Tapping a
 * row opens AllOrderDetailActivity with the order id under TIANTIAN_BEAN_KEY.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.AllOrderDetailActivity;
import com.velrenex.android.hui.labour.mode.result.BossOrderInfoResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnItemClick;

import java.util.List;

public class BossOrderListAdapter extends CommonAdapter<BossOrderInfoResult.BossOrderData.BossOrderInfo> {

	public BossOrderListAdapter(Context context, List<BossOrderInfoResult.BossOrderData.BossOrderInfo> mDatas) {
		super(context, mDatas, R.layout.item_my_order_list);
	}

	@Override
	public void convert(ViewHolder holder, BossOrderInfoResult.BossOrderData.BossOrderInfo bean, int position) {
		holder.setText(R.id.info_type_tv, bean.order_title_prefix);
		holder.setText(R.id.info_title_tv, bean.order_title);
		holder.setText(R.id.info_status_tv, bean.order_status_text);
		holder.setText(R.id.tv_contact_phone, bean.contact_phone);
		holder.setText(R.id.tv_contact_name, bean.contact_name);
		holder.setText(R.id.info_price_tv, bean.order_fee);
		// Color.parseColor throws IllegalArgumentException on a malformed string, so the colour
		// field must look like "#RRGGBB" or "#AARRGGBB".
		holder.setTextColor(
				Color.parseColor(bean.order_title_prefix_color_hex),
				R.id.info_type_tv);
	}
	
	/**
	 * The annotation hands this method the data item of the tapped row, so the order id comes
	 * straight from the bound record.
	 */
	@AdapterOnItemClick
	private void listItemClick(BossOrderInfoResult.BossOrderData.BossOrderInfo orderInfo){
		Intent intent=new Intent(mContext, AllOrderDetailActivity.class);
		intent.putExtra("TIANTIAN_BEAN_KEY", orderInfo.order_id);
		mContext.startActivity(intent);
	}

}
