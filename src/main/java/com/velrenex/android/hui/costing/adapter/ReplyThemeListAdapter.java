/*
 * Binds a topic the user replied to into an item_reply_theme_list row. The row shows the topic
 * title, view and reply counts, the reply date, the member name and the reply text. Unlike the
 * other topic adapters, it shows no industry or skill fields. Both constructors use the same
 * layout, and the second also hands a container to CommonAdapter.
 */
package com.velrenex.android.hui.costing.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * 我的回复主题列表
 * 
 */
public class ReplyThemeListAdapter extends CommonAdapter<ThemeListResult.Theme> {

	public ReplyThemeListAdapter(Context context, List<ThemeListResult.Theme> mDatas) {
		super(context, mDatas, R.layout.item_reply_theme_list);
	}

	public ReplyThemeListAdapter(Context context, List<ThemeListResult.Theme> mDatas, Object container) {
		super(context, mDatas, R.layout.item_reply_theme_list, container);
	}

	@Override
	public void convert(ViewHolder holder, ThemeListResult.Theme bean, int position) {
		holder.setText(R.id.topic_title, bean.topic_title);
		holder.setText(R.id.browse_number, bean.topic_view_numbers);
		holder.setText(R.id.comments_number, bean.topic_reply_numbers);
		holder.setText(R.id.publish_desc, "发布时间：" + bean.reply_add_date);
		holder.setText(R.id.publish_name, "发布:" + bean.member_name);
		holder.setText(R.id.reply_content, bean.reply_content);
		holder.setText(R.id.topic_title, bean.topic_title);
	}
}
