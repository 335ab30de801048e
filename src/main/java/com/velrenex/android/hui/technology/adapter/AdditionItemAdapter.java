/*
 * Shows fee options as chips that share one selected value. Clicking a chip stores its
 * domain_value, writes that value into the supplied edit text and redraws, so convert restyles
 * every row against the new value.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.ui.GeneralEditText;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnItemClick;

import java.util.List;

public class AdditionItemAdapter extends CommonAdapter<ListScreeningEntity> implements ListAdapter {
	
	/**
	 * Starts empty, so nothing is highlighted until a click unless an item's own value is empty.
	 * Items that share a value all highlight together.
	 */
	private String mSelectValue = "";
	
	/**
	 * Field initializers run after the super constructor returns, so they read mContext as the
	 * base class leaves it.
	 */
	private int mSelectColor = mContext.getResources().getColor(R.color.title_color);
	private int mDefaultColor = mContext.getResources().getColor(R.color.defualt_text_color);
	
	private GeneralEditText mEditText;
	
	public AdditionItemAdapter(Context context, List<ListScreeningEntity> mDatas, GeneralEditText editText) {
		super(context, mDatas, R.layout.item_additional_fee);
		this.mEditText = editText;
	}
	

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position) {
		
		TextView itemTv = holder.getView(R.id.item);
		
		if(item.domain_value.equals(mSelectValue)){
			itemTv.setBackgroundResource(R.drawable.corners_additional_fee_select);
			itemTv.setTextColor(mSelectColor);
		}else{
			itemTv.setBackgroundResource(R.drawable.corners_additional_fee_default);
			itemTv.setTextColor(mDefaultColor);
		}
		
		holder.setText(R.id.item,item.domain_desc);
	}
	
	@AdapterOnItemClick
	private void itemClick(ListScreeningEntity item){
		
		mSelectValue = item.domain_value;
		mEditText.setText(item.domain_value);
		
		notifyDataSetChanged();
	}
}
