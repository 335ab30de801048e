/*
 * Binds each purchase record to a row of item_purchase_records, showing title, contact name,
 * phone, info type and purchase date.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.PurchaseRecordsResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * Description : 查寻信息购买记录列表Adapter
 */
public class PurchaseRecordsListAdapter extends CommonAdapter<PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo> {

    public PurchaseRecordsListAdapter(Context context, List<PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo> mDatas) {
        super(context, mDatas, R.layout.item_purchase_records);
    }

    @Override
    public void convert(ViewHolder holder, PurchaseRecordsResult.PurchaseRecordsData.PurchaseRecordsInfo item, int position) {
        holder.setText(R.id.info_title, item.info_title);
        // Fixed labels are put before the contact name, phone and info type. A null field is
        // joined as the text null after its label, while add_date appears exactly as received.
        holder.setText(R.id.contact_name, "联系人：" + item.info_member_name);
        holder.setText(R.id.contact_phone, "联系电话：" + item.info_cell_phone);
        holder.setText(R.id.tv_info_type, "信息类别：" + item.info_type_text);
        holder.setText(R.id.tv_buy_time, item.add_date);
    }

}
