/*
 * Binds theme entries into item_reply_theme_list rows for a list of the user's replies. Each row
 * shows the topic title, the view and comment counts, the publish date and publisher, and the
 * reply content, each with a Chinese label prefix.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult.TechonogyTheme;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class ReplyThemeListAdapter extends CommonAdapter<TechonogyTheme> {

	public ReplyThemeListAdapter(Context context, List<TechonogyTheme> mDatas) {
		super(context, mDatas, R.layout.item_reply_theme_list);

	}

	/**
	 * Same as the first constructor, except that it passes the container object on to
	 * CommonAdapter.
	 */
	public ReplyThemeListAdapter(Context context, List<TechonogyTheme> mDatas, Object container) {
		super(context, mDatas, R.layout.item_reply_theme_list, container);
	}

	@Override
	public void convert(ViewHolder holder, TechonogyTheme bean, int position) {
		holder.setText(R.id.topic_title, bean.topic_title);
		holder.setText(R.id.browse_number, bean.topic_views);
		holder.setText(R.id.comments_number, bean.topic_retweets);
		holder.setText(R.id.publish_desc, "发布时间：" + bean.publish_date);
		holder.setText(R.id.publish_name, "发布:" + bean.publish_name);
		holder.setText(R.id.reply_content, "我的回复：" + bean.reply_content);
		// This replaces the plain title set earlier, so the row shows the title with the
		// original-post prefix.
		holder.setText(R.id.topic_title, "原帖：" + bean.topic_title);
	}

}
