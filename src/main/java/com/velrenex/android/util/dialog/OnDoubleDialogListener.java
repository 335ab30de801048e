/*
 * Adds a cancel callback to OnDialogListener; InquireDialog passes null as data.
 */
package com.velrenex.android.util.dialog;

public interface OnDoubleDialogListener extends OnDialogListener {

	public void cancleClick(Object data);
}
