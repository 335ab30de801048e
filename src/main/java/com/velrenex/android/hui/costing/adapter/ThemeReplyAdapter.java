/*
 * Binds each reply of a topic into a list row: name, floor and date, text, avatar, a nested grid
 * of the reply's images, and a delete button whose visibility is set per reply. Tapping delete
 * opens a shared confirm dialog. Confirming posts the reply id to the delete endpoint, then drops
 * the bean from the adapter's list and redraws.
 */
package com.velrenex.android.hui.costing.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.costing.mode.result.ThemeDetailResult.ThemeReply;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.ui.ImplantGridView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 回复适配器
 * 
 */
public class ThemeReplyAdapter extends CommonAdapter<ThemeReply> {

	private InquireDialog mTipDialog;

	public ThemeReplyAdapter(Context context, List<ThemeReply> mDatas) {
		super(context, mDatas, R.layout.item_costing_theme_reply);
	}

	@Override
	public void convert(ViewHolder holder, final ThemeReply bean, int position) {
		holder.setText(R.id.comment_user_name, bean.reply_member_name);
		holder.setText(R.id.comment_detail, bean.floor + " " + bean.reply_add_date);
		holder.setText(R.id.comment_content, bean.reply_content);
		holder.setImageByUrl(R.id.comment_user_image, bean.member_avatar);

		// Only the value 1 shows the delete button and any other value hides it. Both branches are
		// set because row views are recycled and would otherwise keep the previous row's
		// visibility.
		if (bean.can_it_delete == 1) {
			holder.setViewVisible(R.id.delete_theme);
		} else {
			holder.setViewGone(R.id.delete_theme);

		}

		// 显示回复信息的图片列表
		ImplantGridView imageLv = holder.getView(R.id.detail_image_list);
		// A fresh image adapter is made on each bind, so a recycled row shows only this reply's
		// images.
		imageLv.setAdapter(new CommonAdapter<SingleImageEntity>(mContext,
				bean.reply_images, R.layout.item_implant) {

			@Override
			public void convert(ViewHolder holder, SingleImageEntity item,
					int position) {
				holder.setImageByUrl(R.id.image_view, item.url);
			}
		});
	}

	@AdapterOnClick(R.id.delete_theme)
	private void deleteListComment(final ThemeReply bean) {

		if (mTipDialog == null) {
			mTipDialog = new InquireDialog(mContext, "您确认要删除该评论吗？", "确定",
					"取消");
		}

		// The listener is replaced on each tap, so confirming acts on the bean tapped last, not on
		// the one the dialog was first built for.
		mTipDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object value) {
				mTipDialog.cancelDialog();

				RequestParams param = new RequestParams();
				param.put("reply_id", bean.reply_id);
				FangFuUtil.sendPostHttpRequest(mContext,
						"/index.php?m=Api&c=CostForum&a=deleteReply", param);

				// The row leaves the list right after the request is sent; the response is not
				// read here.
				mDatas.remove(bean);
				notifyDataSetChanged();

			}
		});
		mTipDialog.showDialog();

	}

}
