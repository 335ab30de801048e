/*
 * Binds each Comment to one row of the equipment comment layout: member name, date and content go
 * into text views, and the score is handed to a grade view.
 */
package com.velrenex.android.hui.equipment.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.ui.UserGradeView;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * 设备评论的适配器
 * 
 * 例如：<code>
 * CommentAdapter adapter = new CommentAdapter(context,datas);
 * listView.setAdapter(adapter);
 * 
 * <code/>
 */
public class CommentAdapter extends CommonAdapter<Comment> {

	public CommentAdapter(Context context, List<Comment> mDatas) {
		super(context, mDatas, R.layout.item_equipment_comment_list, false);
	}

	@Override
	public void convert(ViewHolder holder, Comment bean, int position) {
		holder.setText(R.id.user_name, bean.comment_member); // 更新用户名
		holder.setText(R.id.add_time_tv, bean.comment_date); // 更新评论时间
		holder.setText(R.id.commnet_content, bean.comment_content); // 更新评论内容

		// The grade is not text, so the row's UserGradeView is fetched directly and given the raw
		// comment_score.
		UserGradeView ugv = holder.getView(R.id.user_grade_view);
		ugv.setGradeNumber(bean.comment_score);

	}

}
