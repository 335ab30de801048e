/*
 * Plain one-line message dialog on the dialog_style_one layout. Unlike the lazily built dialogs,
 * its DialogUtil is created in the constructor, so cancelDialog works before any show. Show and
 * cancel pass straight through to it.
 */
package com.velrenex.android.util.dialog;

import android.content.Context;

import com.velrenex.android.R;

/**
 * 标准弹出框
 * 
 */
public class MessageDialog {

	private DialogUtil mDialog;
	private String mContent;

	/**
	 * 构建方法一
	 * @param context
	 * @param content	内容   一行
	 */
	public MessageDialog(Context context, String content) {
		mContent = content;
		mDialog = new DialogUtil(context, R.layout.dialog_style_one) {
			public void convert(DialogViewHolder view) {
				view.setText(R.id.content, mContent);
			}
		};
	}

	/**
	 * 弹出dialog
	 */
	public void showDialog() {
		mDialog.showDialog();
	}

	/**
	 * 弹出dialog 是否有进场属性
	 */
	public void showDialog(boolean isAnimation) {
		mDialog.showDialog(isAnimation);
	}

	public void cancelDialog() {
		mDialog.cancelDialog();
	}

}
