/*
 * Binds topic entries into item_theme_list rows, showing the title, an industry pair, the skill,
 * the view and comment counts, and the publisher with the publish date.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult.TechonogyTheme;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.List;

public class ThemeListAdapter extends CommonAdapter<TechonogyTheme> {

	public ThemeListAdapter(Context context, List<TechonogyTheme> mDatas) {
		super(context, mDatas, R.layout.item_theme_list);
	}

	public ThemeListAdapter(Context context, List<TechonogyTheme> mDatas, Object container) {
		super(context, mDatas, R.layout.item_theme_list, container);
	}

	@Override
	public void convert(ViewHolder holder, TechonogyTheme bean, int position) {
		holder.setText(R.id.topic_title, bean.topic_title);
		// The two industry texts are joined with a hyphen, so "A" and "B" become "A-B", before the
		// result is passed with 6 to InterceptionCharacters.
		holder.setText(R.id.industry_one, GeneralUtil.InterceptionCharacters(bean.topic_industry_text_1 + "-"
				+ bean.topic_industry_text_2, 6));
		holder.setText(R.id.industry_two, bean.topic_skill_text);
		holder.setText(R.id.browse_number, bean.topic_views);
		holder.setText(R.id.comments_number, bean.topic_retweets);
		// Publisher and publish date share a single text view, each with its own label prefix.
		holder.setText(R.id.publish_desc, "发布：" + bean.publish_name + " 发布时间：" + bean.publish_date);
	}
}
