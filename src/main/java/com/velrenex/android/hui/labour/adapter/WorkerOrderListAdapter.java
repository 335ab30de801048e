/*
 * Binds each order to a row of item_worker_all_order_list, copying five text fields straight into
 * their views with no formatting.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyOrderInfoResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class WorkerOrderListAdapter extends CommonAdapter<MyOrderInfoResult.MyOrderData.MyOrderInfo> {
	public WorkerOrderListAdapter(Context context, List<MyOrderInfoResult.MyOrderData.MyOrderInfo> mDatas) {
		super(context, mDatas, R.layout.item_worker_all_order_list);
	}
	@Override
	public void convert(ViewHolder holder, MyOrderInfoResult.MyOrderData.MyOrderInfo item,int position) {
		// Status comes from order_status_text as given, not mapped from a code, and the fee is set
		// as text unchanged.
		holder.setText(R.id.info_title_tv, item.order_title);
		holder.setText(R.id.info_status_tv, item.order_status_text);
		holder.setText(R.id.tv_contact_phone, item.contact_phone);
		holder.setText(R.id.tv_contact_name, item.contact_name);
		holder.setText(R.id.info_price_tv, item.order_fee);
	}

}
