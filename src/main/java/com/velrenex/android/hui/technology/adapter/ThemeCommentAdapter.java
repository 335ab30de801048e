/*
 * Binds reply rows under a topic, showing the author, the floor and date, the content, the avatar
 * and a nested grid of reply images. The delete control appears only on replies whose member_id
 * equals the uid of the stored user_info. deleteListComment is annotated as the handler for that
 * control: it asks for confirmation, sends a delete POST, then removes the reply from mDatas and
 * refreshes.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeDetailResult.ReplyData;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.dialog.InquireDialog;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.ui.ImplantGridView;
import com.garsavik.util.PreferencesUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ThemeCommentAdapter extends CommonAdapter<ReplyData> {

	private InquireDialog mTipDialog;
	/**
	 * Read once, as an instance initializer that runs after the superclass constructor; a user
	 * change after that is not picked up. A null result hides the delete control on every row.
	 */
	private MemberInfo mUserInfo = getUserInfo();

	public ThemeCommentAdapter(Context context, List<ReplyData> mDatas) {
		super(context, mDatas, R.layout.item_theme_comment, false);
	}

	@Override
	public void convert(ViewHolder holder, ReplyData bean, int position) {
		holder.setText(R.id.comment_user_name, bean.member_name);
		holder.setText(R.id.comment_detail, bean.reply_floor + " " + bean.reply_date);
		holder.setText(R.id.comment_content, bean.reply_content);
		holder.setImageByUrl(R.id.comment_user_image, bean.member_avatar);

		// Calling equals on uid, not on member_id, means a reply with a null member_id still
		// compares without error.
		if (mUserInfo != null && mUserInfo.uid.equals(bean.member_id)) {
			holder.setViewVisible(R.id.delete_theme);
		} else {
			holder.setViewGone(R.id.delete_theme);
		}

		ImplantGridView imageLv = (ImplantGridView) holder.getView(R.id.detail_image_list);
		// A new inner adapter is made on every bind, because recycled rows must show the current
		// reply's images.
		imageLv.setAdapter(new CommonAdapter<SingleImageEntity>(mContext, bean.reply_image,
				R.layout.item_implant_small) {

			@Override
			public void convert(ViewHolder holder, SingleImageEntity item, int position) {
				holder.setImageByUrl(R.id.image_view, item.url);
			}
		});
	}

	@AdapterOnClick(R.id.delete_theme)
	private void deleteListComment(final ReplyData bean) {
		mTipDialog = new InquireDialog(mContext, "您确认要删除该评论吗？", "确认", "取消");
		mTipDialog.setOnDialogListener(new OnDialogListener() {

			@Override
			public void sureClick(Object obj) {
				mTipDialog.cancelDialog();
				// 发送删除贴子评论请求
				RequestParams param = new RequestParams();
				param.put("type", "2");
				param.put("id", bean.reply_id);
				FangFuUtil.sendPostHttpRequest(mContext, "/index.php?m=Api&c=Topic&a=deleteTopicReply", param);
				// The reply is removed locally right after the request call, without using any
				// response from it.
				mDatas.remove(bean);
				ThemeCommentAdapter.this.notifyDataSetChanged();
			}
		});
		mTipDialog.showDialog();
	}

	private final MemberInfo getUserInfo() {
		return (MemberInfo) PreferencesUtil.getInstance(mContext).getObject("user_info");
	}

}
