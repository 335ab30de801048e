/*
 * Draws order records as a vertical timeline. The first row gets the highlighted point and the
 * title colour, with its upper connector hidden. Later rows get the plain point and grey text, and
 * the last row hides its lower connectors.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.graphics.Color;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.OrderDetailResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnItemClick;

import java.util.List;

public class AcceptRecoderAdapter extends CommonAdapter<OrderDetailResult.RecoderDetail>{
	
	public AcceptRecoderAdapter(Context context, List<OrderDetailResult.RecoderDetail> mDatas,boolean isShowOrderDescTv) {
		super(context, mDatas, R.layout.item_order_rec_list);
	}

	public AcceptRecoderAdapter(Context context, List<OrderDetailResult.RecoderDetail> mDatas) {
		this(context, mDatas,false);
	}
	
	@Override
	public void convert(ViewHolder holder, OrderDetailResult.RecoderDetail bean,int position) {
		
		// Recycled rows may have had lines hidden, so all are shown again before the position
		// checks run.
		holder.setViewVisible(R.id.rec_line_iv_1,R.id.rec_line_iv_2,R.id.rec_line_iv_3);
			 
		// With a single record, position 0 is also the last position, so all three connector lines
		// end up hidden and only the highlighted point remains.
		if(position == 0){
			
			holder.setViewInVisible(R.id.rec_line_iv_1);
			holder.setViewGone(R.id.unselect_point);
			holder.setViewVisible(R.id.select_point);
			holder.setTextColor(mContext.getResources().getColor(R.color.title_color), R.id.rec_desc);
		}else{
			
			// Both point views are set in each branch, because a recycled row may carry either
			// state.
			holder.setViewVisible(R.id.unselect_point);
			holder.setViewGone(R.id.select_point);
			holder.setTextColor(Color.parseColor("#848484"), R.id.rec_desc);
		}
		
		holder.setText(R.id.rec_desc, bean.body);
		holder.setText(R.id.rec_add_time,bean.add_date);
		
		if(position == mDatas.size() - 1){
			holder.setViewInVisible(R.id.rec_line_iv_2,R.id.rec_line_iv_3);
		}
		
	}
	
	@AdapterOnItemClick
	private void itemClick(){
		
	}

}
