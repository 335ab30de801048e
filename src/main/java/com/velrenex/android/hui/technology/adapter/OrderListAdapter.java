/*
 * Binds OrderBean rows for an order list, with a flag fixed at construction, mIsExpertOrder,
 * choosing one of two views. For expert orders the row hides the avatar and shows the publisher as
 * buyer; otherwise it shows the avatar, buyer_name as the service side, and pay or cancel buttons
 * according to the bean's flags. Tapping a row opens ExpertOrderDetailActivity or
 * BossOrderDetailActivity with the order id under "TIANTIAN_BEAN_KEY". The contact icon dials the
 * same number the row shows.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.BossOrderDetailActivity;
import com.velrenex.android.hui.technology.ExpertOrderDetailActivity;
import com.velrenex.android.hui.technology.mode.OrderBean;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<OrderBean> {

    private boolean mIsExpertOrder = false;

    public OrderListAdapter(Context context, List<OrderBean> mDatas, boolean isExpertOrder) {
        super(context, mDatas, R.layout.item_technology_order_list);
        this.mIsExpertOrder = isExpertOrder;
    }

    @Override
    public void convert(ViewHolder holder, OrderBean bean, int position) {
        holder.setText(R.id.order_id, "订单号：" + bean.id);
        holder.setText(R.id.demand_status, bean.demand_status_text);
        holder.setText(R.id.order_desc, bean.order_type_text + " " + bean.demand_type_text);
        TextView priceTv = (TextView) holder.getView(R.id.order_price);
        // The amount is wrapped in a red font tag and rendered through Html.fromHtml; order_cost
        // is inserted as-is into that markup.
        priceTv.setText(Html.fromHtml("金额："+"<font color='#F41E1E'>"+bean.order_cost+"</font>"));
        holder.setText(R.id.order_time, "下单时间：" + bean.order_date);

        // The comment button is visible for any commentSymbol other than 0.
        if(bean.commentSymbol == 0){
            holder.setViewGone(R.id.comment_bt);
        } else {
            holder.setViewVisible(R.id.comment_bt);
        }
        if (bean.isDelete == 1) {
            holder.setViewVisible(R.id.delete_bt);
        } else {
            holder.setViewGone(R.id.delete_bt);
        }
        // Pay and cancel are reset to gone and contact to visible before the branches below, which
        // only turn them on or hide contact; without this reset a bound row could keep an earlier
        // item's state.
        holder.setViewGone(R.id.pay_bt);
        holder.setViewGone(R.id.cancel_bt);
        holder.setViewVisible(R.id.contact_iv);
        if (mIsExpertOrder) {
            holder.setViewGone(R.id.expert_image);
            holder.setText(R.id.order_name, "买方：" + bean.publish_name);
            holder.setText(R.id.order_phone, "联系手机：" + bean.publish_phone);
        } else {
            holder.setImageByUrl(R.id.expert_image, bean.profile_avatar);
            holder.setText(R.id.order_name, "服务方：" + bean.buyer_name);
            holder.setText(R.id.order_phone, "联系手机：" + bean.buyer_phone);
            // isPay == 1 swaps the contact icon for the pay button, so the two never show together
            // on the non-expert side.
            if (bean.isPay == 1) {
                holder.setViewVisible(R.id.pay_bt);
                holder.setViewGone(R.id.contact_iv);
            }
            // The "立即评价" label is set only on the non-expert side; for expert orders with
            // commentSymbol 2 the button shows but its text is not set here.
            if(bean.commentSymbol == 2){
                holder.setText(R.id.comment_bt,"立即评价");
            }
            if (bean.isCancel == 1) {
                holder.setViewVisible(R.id.cancel_bt);
            }
        }
        // Runs in both modes after the branches. Example: commentSymbol 1 shows the button
        // labelled 查看评价 for either side.
        if(bean.commentSymbol == 1){
            holder.setText(R.id.comment_bt,"查看评价");
        }
    }

    /**
     * Opens the dialer with the other party's number; ACTION_DIAL needs no CALL_PHONE permission.
     */
    @AdapterOnClick(R.id.contact_iv)
    private void contactOther(OrderBean bean) {
        String mPhoneStr;
        // Picks the same party whose number convert shows on the row in this mode.
        if (mIsExpertOrder) {
            mPhoneStr = bean.publish_phone;
        } else {
            mPhoneStr = bean.buyer_phone;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneStr));
        mContext.startActivity(intent);
    }

    @AdapterOnItemClick
    private void listItemClick(OrderBean techBean) {
        // Only the order id is passed; the detail screen receives nothing else from the bean.
        Intent intent = null;
        if (mIsExpertOrder) {
            intent = new Intent(mContext, ExpertOrderDetailActivity.class);
        }else{
            intent = new Intent(mContext, BossOrderDetailActivity.class);
        }
        intent.putExtra("TIANTIAN_BEAN_KEY",techBean.id);
        mContext.startActivity(intent);
    }
}
