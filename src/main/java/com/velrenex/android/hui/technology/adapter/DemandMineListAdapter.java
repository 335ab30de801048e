/*
 * Binds the user's own demands to list rows. It shows the title, date, coloured cost, type and
 * status, and chooses one action label or hides the action row based on the record's flags.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.List;

public class DemandMineListAdapter extends CommonAdapter<DemandListResult.Demand>{
	
	public DemandMineListAdapter(Context context, List<DemandListResult.Demand> mDatas) {
		super(context, mDatas, R.layout.item_mine_demand_list);
	}
	
	@Override
	public void convert(ViewHolder holder, DemandListResult.Demand bean,int position) {
		
		holder.setText(R.id.demand_title,bean.demand_title);
		holder.setText(R.id.demand_time, "发布时间：" + bean.publish_date);
		TextView tv = holder.getView(R.id.demand_price);
		// The cost is placed into HTML markup so that the label and the amount get different
		// colours in one text view.
		String html = "<font color='#666666'>金额：</font><font color='#F41E1E'>" + bean.demand_cost + "</font>";
		tv.setText(Html.fromHtml(html));
		
		holder.setText(R.id.demand_type, "服务类型：" + GeneralUtil.InterceptionCharacters(bean.demand_type, 7));
		holder.setText(R.id.demand_status,bean.demand_status_text);
		
		holder.setViewVisible(R.id.operation_ll);
		// The row is made visible first because a recycled row may have been hidden. The flags are
		// checked in priority order, so a record with both isDelete and isPay equal to 1 shows
		// only the delete label.
		if (bean.isDelete == 1) {
			holder.setText(R.id.operation_bt, "删除需求");
		} else if(bean.isPay == 1){
			holder.setText(R.id.operation_bt, "马上支付");
		}else if(bean.isExtraPay == 1){
			holder.setText(R.id.operation_bt, "追加佣金");
		}else{
			holder.setViewGone(R.id.operation_ll);
		}
	}
}
