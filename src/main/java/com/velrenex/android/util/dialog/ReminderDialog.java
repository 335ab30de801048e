/*
 * Single-button reminder that shows only content text. The first show builds a DialogUtil and
 * reuses it after that, so text changes later have no effect. The sure button is bound to this
 * object's onClick, so tapping it just closes the dialog, and no listener is notified.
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
 * 提示弹出框
 * 
 */
public class ReminderDialog implements View.OnClickListener {

	private Context mContext;
	private DialogUtil mDialog;
	private String mContent, mSureText;

	public ReminderDialog(Context context, String content, String sureText) {

			mContext = context;
			mContent = content;
			mSureText = sureText;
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
			mDialog = new DialogUtil(mContext, R.layout.dialog_reminder) {

				public void convert(final DialogViewHolder view) {
					final TextView contentView = (TextView) view
							.getView(R.id.content);
					contentView.setText(mContent);
					// Deferred until after layout so getLineCount is valid; text longer than one
					// line becomes left-aligned.
					contentView.post(new Runnable() {

						public void run() {
							if (contentView.getLineCount() > 1) {
								contentView.setGravity(Gravity.LEFT);
							}
						}
					});

					view.setOnClick(R.id.sure, ReminderDialog.this);//点击文字消失
					view.setText(R.id.sure, mSureText);
				};
			};
			// The 45dp margin is taken off both sides, for example 1080 - 135*2 = 810px when 45dp
			// is 135px.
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
		// Only valid after showDialog, since mDialog is null until then.
		mDialog.cancelDialog();
	}

	
	/**
	 * Reached from the sure button and closes the dialog without any callback.
	 */
	public void onClick(View v) {
		cancelDialog();
	}

}
