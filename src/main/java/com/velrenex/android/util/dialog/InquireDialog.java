/*
 * Two-button confirm dialog. The constructor only stores the texts, and the first show builds one
 * DialogUtil that binds the content, both button labels and both click handlers. Tapping sure
 * closes the dialog and then notifies whichever listeners are set. Tapping cancel closes it and
 * notifies only the double listener.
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

public class InquireDialog implements View.OnClickListener{

	private Context mContext;
	private DialogUtil mDialog;
	private String mContent, mSureText, mCancelText;
	private OnDialogListener mListener;
	/**
	 * Set through the second setOnDialogListener overload; when both listeners are set, both get
	 * sureClick.
	 */
	private OnDoubleDialogListener mDoubleListener;
	
	public InquireDialog(Context context,String content, String sureText, String cancelText) {
		mContext = context;
		mContent = content;
		mSureText = sureText;
		mCancelText = cancelText;
		
	}
	
	public void showDialog() {
		initDialog();
		mDialog.showDialog();
	}
	private void initDialog() {
		if(mDialog==null){
			mDialog = new DialogUtil(mContext, R.layout.dialog_inquire) {

				public void convert(final DialogViewHolder view) {
					final TextView contentView =(TextView) view.getView(R.id.content);
					contentView.setText(mContent);
					// Runs after layout, when getLineCount is known; multi-line text is
					// left-aligned, and a single line keeps the layout's gravity.
					contentView.post(new Runnable() {
						
						public void run() {
							if (contentView.getLineCount() >1) {
								contentView.setGravity(Gravity.LEFT);
							}
						}
					});
					view.setOnClick(R.id.cancel,InquireDialog.this);//取消
					view.setText(R.id.sure,mSureText);//确定
					view.setText(R.id.cancel,mCancelText);//取消
					view.setOnClick(R.id.sure, new View.OnClickListener() { 
						public void onClick(View v) {
							// The dialog is closed before the listeners run, so a listener may
							// open another dialog.
							InquireDialog.this.mDialog.cancelDialog();
							if(mListener!=null)
								mListener.sureClick(null);
							if (mDoubleListener!=null) {
								mDoubleListener.sureClick(null);
							 }
						}
					});
				};
			};

			// Width is screen width minus 35dp on each side; if 35dp comes to 105px on a 1080px
			// screen, the width is 1080 - 210 = 870px.
			mDialog.setWidthAndHeight(ApplicationUtil.getScreenWidthHeight(mContext).x - GeneralUtil.dip2px(mContext,35)*2, LayoutParams.WRAP_CONTENT);
		}
	}
	public void showDialog(boolean isAnimation) {
		initDialog();
		mDialog.showDialog(isAnimation);
	}
	/**
	 * Must follow a showDialog call, because mDialog stays null until initDialog runs.
	 */
	public void cancelDialog() {
		mDialog.cancelDialog();
	}
	/**
	 * 弹出框监听
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		mListener = listener;
	}
	/**
	 * 双按钮监听
	 */
	public void setOnDialogListener(OnDoubleDialogListener listener) {
		mDoubleListener = listener;
	}
	
	/**
	 * Registered only on the cancel button, so this path means cancel was tapped.
	 */
	public void onClick(View v) {
		cancelDialog();
		if (mDoubleListener!=null) {
			mDoubleListener.cancleClick(null);
		}
		
	}

}
