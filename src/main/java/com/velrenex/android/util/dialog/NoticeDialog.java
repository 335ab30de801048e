/*
 * Single-button notice showing a title, content and an optional top image. The first show builds
 * the dialog, gives it 45dp side margins and stops touches outside from closing it. Tapping sure
 * closes the dialog and then calls the listener with null.
 */
package com.velrenex.android.util.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

/**
 * 提示弹出框
 * 
 */
public class NoticeDialog implements View.OnClickListener  {

	private Context mContext;
	private DialogUtil mDialog;
	private String mContent, mSureText,mTitle;
	private OnDialogListener mListener;
	/**
	 * Zero, the default when the first constructor is used, leaves the layout's own top image in
	 * place.
	 */
	private int mImageId;

	public NoticeDialog(Context context, String title, String content,
			String sureText) {

			mContext = context;
			mContent = content;
			mSureText = sureText;
			mTitle = title;
	}

	public NoticeDialog(Context context, String title, String content,
			String sureText, int imageId) {
			mContext = context;
			mContent = content;
			mSureText = sureText;
			mTitle = title;
			mImageId = imageId;
	}
	
	public void showDialog() {
		initDialog();
		mDialog.showDialog();
	}

	
	

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		// Built lazily on first show and reused, so text changes after that have no effect.
		// cancelDialog before any show does nothing.
		if (mDialog == null) {
			mDialog = new DialogUtil(mContext, R.layout.dialog_cancel_succeed) {

				public void convert(final DialogViewHolder view) {
					final TextView titleView =(TextView) view.getView(R.id.title);
					final TextView contentView =(TextView) view.getView(R.id.content);
					final ImageView topImage = (ImageView) view.getView(R.id.top_image);
					if (mImageId != 0)
						topImage.setImageResource(mImageId);
					contentView.setText(mContent);
					
					titleView.setText(mTitle);
					// Posted so the line count is read after layout; content longer than one line
					// switches to left gravity.
					contentView.post(new Runnable() {
						
						public void run() {
							if (contentView.getLineCount() >1) {
								contentView.setGravity(Gravity.LEFT);
							}
						}
					});
					view.setOnClick(R.id.sure, new View.OnClickListener() {
				
						public void onClick(View v) {
							// The dialog closes before the listener runs, and the listener gets
							// null rather than any data.
							NoticeDialog.this.mDialog.cancelDialog();
							if (mListener!=null) {
								mListener.sureClick(null);
							}
						}
					});
					view.setText(R.id.sure, mSureText);
				};
			};
			// If 45dp is 135px on a 1080px screen, the dialog is 1080 - 270 = 810px wide.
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
	 * 弹出框监听
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		// Read at click time, so a listener set after the dialog is shown still receives
		// sureClick.
		mListener = listener;
	}

	/**
	 * 取消dialog
	 */
	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.cancelDialog();
		}
	}

	
	/**
	 * Only closes the dialog and never calls mListener.
	 */
	public void onClick(View v) {
		cancelDialog();
		
	}

}
