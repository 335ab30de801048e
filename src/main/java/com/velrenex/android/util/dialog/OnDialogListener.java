package com.velrenex.android.util.dialog;

/**
 * 对话框事件
 * 
 */
public interface OnDialogListener {

	/**
	 * 确定事件
	 * @param data
	 */
	public void sureClick(Object data);
}
