/*
 * Binds each order record to a row of item_my_order_list, filling in its title, status text,
 * contact phone and name, and fee.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyOrderInfoResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class MyOrderListAdapter extends CommonAdapter<MyOrderInfoResult.MyOrderData.MyOrderInfo> {

	public MyOrderListAdapter(Context context, List<MyOrderInfoResult.MyOrderData.MyOrderInfo> mDatas) {
		super(context, mDatas, R.layout.item_my_order_list);
	}

	@Override
	public void convert(ViewHolder holder, MyOrderInfoResult.MyOrderData.MyOrderInfo bean, int position) {
		holder.setText(R.id.info_title_tv, bean.order_title);
		holder.setText(R.id.info_status_tv, bean.order_status_text);

		holder.setText(R.id.tv_contact_phone, bean.contact_phone);
		holder.setText(R.id.tv_contact_name, bean.contact_name);

		// order_fee is set exactly as it arrives, with no currency sign or number formatting added
		// here.
		holder.setText(R.id.info_price_tv,  bean.order_fee);
	}

}
