package com.velrenex.android.util.dialog;

import android.content.Context;

import com.velrenex.android.R;

/**
 * 第三种弹出框风格
 * 
 */
public class IconTitleDialog {

	private DialogUtil mDialog;
	private String mContent;

	/**
	 * 构建方法一
	 * @param context
	 * @param resouceId 图标的id
	 * @param title 标题
	 * @param content	内容   一行
	 */
	public IconTitleDialog(Context context, final int resouceId,
			final String title, String content) {
		// This must be assigned before the DialogUtil below is created, because convert runs
		// inside that constructor and reads mContent.
		mContent = content;
		// Without sure and cancel texts, the layout's own button labels stay as they are.
		mDialog = new DialogUtil(context, R.layout.dialog_style_three) {
			public void convert(DialogViewHolder view) {
				view.setText(R.id.content, mContent);
				view.setText(R.id.title, title);
				// resouceId must be a valid drawable id; no zero check is made here, unlike
				// NoticeDialog.
				view.setImageResource(R.id.icon, resouceId);
			}
		};
	}

	/**
	 * 
	 * @param context
	 * @param resouceId 图标的id
	 * @param title 标题
	 * @param content 内容 一行
	 * @param sure 确认按钮的文字
	 * @param cancle 取消文字
	 */
	public IconTitleDialog(Context context, final int resouceId,
			final String title, String content, final String sure,
			final String cancle) {
		// The same ordering rule as the shorter constructor: mContent must be set before the
		// DialogUtil is built.
		mContent = content;
		// Same layout as the shorter constructor, with both button labels overridden as well.
		mDialog = new DialogUtil(context, R.layout.dialog_style_three) {
			public void convert(DialogViewHolder view) {
				view.setText(R.id.content, mContent);
				view.setText(R.id.title, title);
				view.setText(R.id.sure, sure);
				view.setText(R.id.cancle, cancle);
				view.setImageResource(R.id.icon, resouceId);
			}
		};
	}

	/**
	 * 弹出dialog
	 */
	public void showDialog() {
		// The views were already filled when the dialog was built, so this only shows it.
		mDialog.showDialog();
	}

	/**
	 * 弹出dialog 是否有进场属性
	 */
	public void showDialog(boolean isAnimation) {
		mDialog.showDialog(isAnimation);
	}

	/**
	 * This only dismisses; nothing is notified.
	 */
	public void cancelDialog() {
		mDialog.cancelDialog();
	}
}
