/*
 * Binds one public topic to an item_theme_list row: title, industry text passed through
 * InterceptionCharacters with 6, skill text, and view and reply counts. A single publish line
 * joins the publisher's name and the topic date. Both constructors use the same layout, and the
 * second also hands a container to CommonAdapter, which calls convert with each row's topic.
 */
package com.velrenex.android.hui.costing.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.mode.result.ThemeListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.List;

/**
 * 主题列表
 * 
 */
public class ThemeListAdapter extends CommonAdapter<ThemeListResult.Theme> {

	public ThemeListAdapter(Context context, List<ThemeListResult.Theme> mDatas) {
		super(context, mDatas, R.layout.item_theme_list);
	}

	public ThemeListAdapter(Context context, List<ThemeListResult.Theme> mDatas, Object container) {
		super(context, mDatas, R.layout.item_theme_list, container);
	}

	@Override
	public void convert(ViewHolder holder, ThemeListResult.Theme bean, int position) {
		holder.setText(R.id.topic_title, bean.topic_title);
		holder.setText(R.id.industry_one, GeneralUtil.InterceptionCharacters(bean.industry_text, 6));
		holder.setText(R.id.industry_two, bean.skill_text);
		holder.setText(R.id.browse_number, bean.topic_view_numbers);
		holder.setText(R.id.comments_number, bean.topic_reply_numbers);
		holder.setText(R.id.publish_desc, "发布人：" + bean.publish_member_name + " 发布时间：" +bean.topic_add_date);
	}
}
