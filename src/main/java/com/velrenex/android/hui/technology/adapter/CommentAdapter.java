/*
 * Binds each comment record to a list row, copying its demand type, publisher name, content and
 * date into four text views without formatting.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.CommentResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CommentResult.Comment>{
	
	public CommentAdapter(Context context, List<CommentResult.Comment> mDatas) {
		// Unlike the other adapters here, this one passes a fourth argument, false, to the
		// CommonAdapter constructor.
		super(context, mDatas, R.layout.item_technology_comment_list,false);
	}
	
	@Override
	public void convert(ViewHolder holder, CommentResult.Comment bean,int position) {
		
		holder.setText(R.id.service_type,bean.demand_type);
		holder.setText(R.id.service_name,bean.publish_name);
		holder.setText(R.id.comment_content, bean.comment_content);
		holder.setText(R.id.service_date,bean.add_date);
		
	}
	
}
