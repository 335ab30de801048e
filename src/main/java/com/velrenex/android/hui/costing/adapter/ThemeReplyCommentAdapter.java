/*
 * Binds replies to a reply into compact rows of name, text and date, with a delete button shown
 * only where the reply allows it. A tap on delete reuses one lazily built confirm dialog.
 * Confirming posts the reply id to the same delete endpoint as top-level replies and removes the
 * bean from the shown list.
 */
package com.velrenex.android.hui.costing.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.mode.result.ThemeDetailResult.ThemeReply;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 回复的回复适配器
 * 
 */
public class ThemeReplyCommentAdapter extends CommonAdapter<ThemeReply> {

	private InquireDialog mTipDialog;

	public ThemeReplyCommentAdapter(Context context, List<ThemeReply> mDatas) {
		super(context, mDatas, R.layout.item_costing_theme_reply_comment);
	}

	@Override
	public void convert(ViewHolder holder, final ThemeReply bean, int position) {
		holder.setText(R.id.comment_user_name, bean.reply_member_name);
		holder.setText(R.id.comment_content, bean.reply_content);
		holder.setText(R.id.comment_date, bean.reply_add_date);

		// Set both ways because recycled rows would otherwise keep the previous row's visibility;
		// only the value 1 shows the button.
		if (bean.can_it_delete == 1) {
			holder.setViewVisible(R.id.delete_comment);
		} else {
			holder.setViewGone(R.id.delete_comment);
		}

	}

	@AdapterOnClick(R.id.delete_comment)
	private void deleteListComment(final ThemeReply bean) {

		if (mTipDialog == null) {
			mTipDialog = new InquireDialog(mContext, "您确认要删除该评论吗？", "确定",
					"取消");
		}

		// Registered again on each tap, so the confirmation deletes the bean of the latest tap.
		mTipDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object value) {
				mTipDialog.cancelDialog();

				RequestParams param = new RequestParams();
				param.put("reply_id", bean.reply_id);
				FangFuUtil.sendPostHttpRequest(mContext,
						"/index.php?m=Api&c=CostForum&a=deleteReply", param);

				mDatas.remove(bean);
				notifyDataSetChanged();

			}
		});
		mTipDialog.showDialog();

	}

}
