/*
 * Titled single-button reminder: the same flow as ReminderDialog, with a title set on the same
 * layout NoticeDialog uses. The constructor stores the texts, and the first show builds and sizes
 * the DialogUtil once. Tapping sure runs this object's onClick, which closes the dialog. No
 * outside touch closes it, and nothing is notified.
 */
package com.velrenex.android.util.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

/**
 * 带标题的提示弹出框
 * 
 */
public class ReminderDialogfirstBt implements View.OnClickListener {

	private Context mContext;
	private DialogUtil mDialog;
	private String mContent, mSureText,mTitle;

	public ReminderDialogfirstBt(Context context, String title, String content,
			String sureText) {

			mContext = context;
			mContent = content;
			mSureText = sureText;
			mTitle = title;
	}
	
	
	public void showDialog() {
		initDialog();
		mDialog.showDialog();
	}

	
	

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		if (mDialog == null) {
			// Shares the title layout with NoticeDialog but leaves its top image untouched and has
			// no listener.
			mDialog = new DialogUtil(mContext, R.layout.dialog_cancel_succeed) {

				public void convert(final DialogViewHolder view) {
					final TextView  titlView= (TextView) view.getView(R.id.title);
					final TextView contentView = (TextView) view
							.getView(R.id.content);
					contentView.setText(mContent);
					titlView.setText(mTitle);
					// Waits for layout so getLineCount is known; more than one line switches the
					// content to left gravity.
					contentView.post(new Runnable() {

						public void run() {
							if (contentView.getLineCount() > 1) {
								contentView.setGravity(Gravity.LEFT);
							}
						}
					});

					// Binding this object rather than an inline listener means tapping sure only
					// closes the dialog.
					view.setOnClick(R.id.sure, ReminderDialogfirstBt.this);
					view.setText(R.id.sure, mSureText);
				};
			};
			// Leaves 45dp of margin per side; a 1080px screen where 45dp is 135px gives 810px.
			mDialog.setWidthAndHeight(ApplicationUtil.getScreenWidthHeight(mContext).x - GeneralUtil.dip2px(mContext,45)*2, LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);// 不能按外面取消

		}
	}

	/**
	 * 弹出dialog.是否有进场属性
	 */
	public void showDialog(boolean isAnimation) {
		initDialog();
		mDialog.showDialog(isAnimation);
	}

	/**
	 * 取消dialog
	 */
	public void cancelDialog() {
		// Precondition: showDialog has run, otherwise mDialog is still null.
		mDialog.cancelDialog();
	}

	
	public void onClick(View v) {
		cancelDialog();
	}

}
