/*
 * Wraps a DialogUtil over the reminder layout. The content and a 确定 button are filled once, when
 * the dialog is built. The button only dismisses the dialog, and showDialog shows it.
 */
package com.velrenex.android.util.dialog;

import android.content.Context;
import android.view.View;

import com.velrenex.android.R;

/**
 * 服务器要求弹框提示的消息：内容加一个确定按钮
 */
public class ServerMessageDialog {

	private DialogUtil mDialog;

	public ServerMessageDialog(Context context, final String content) {
		mDialog = new DialogUtil(context, R.layout.dialog_reminder) {
			public void convert(DialogViewHolder view) {
				view.setText(R.id.content, content);
				view.setText(R.id.sure, "确定");
				view.setOnClick(R.id.sure, new View.OnClickListener() {
					public void onClick(View v) {
						cancelDialog();
					}
				});
			}
		};
	}

	/**
	 * 弹出dialog
	 */
	public void showDialog() {
		mDialog.showDialog();
	}
}
