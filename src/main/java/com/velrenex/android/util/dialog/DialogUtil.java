package com.velrenex.android.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.velrenex.android.R;
import com.velrenex.android.ui.LoadingView;
import com.velrenex.android.util.band.view.annotation.DialogOnClick;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Dialog over a layout: subclasses fill the views in convert, which runs once, when it is built.
 * The static side keeps the one progress dialog of the app.
 */
public abstract class DialogUtil {

	/**
	 * The one progress dialog of the app. It is static, so it holds the dialog of whichever
	 * context showed it last.
	 */
	public static Dialog mProgressDialog;

	private final Dialog mDialog;
	private final DialogViewHolder mHolder;
	/**
	 * convert runs inside this constructor, before a subclass's own field initializers. This flag
	 * keeps the later calls from bindClick and showDialog from running it again.
	 */
	private boolean mConverted;

	public DialogUtil(Context context, int layoutId) {
		mHolder = new DialogViewHolder(context, layoutId);
		mDialog = new Dialog(context);
		// The window feature has to be requested before setContentView, or the dialog throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mHolder.getConvertView());
		// Transparent, so that only the layout's own background is seen.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		convertOnce();
	}

	public abstract void convert(DialogViewHolder view);

	private void convertOnce() {
		if (!mConverted) {
			mConverted = true;
			convert(mHolder);
		}
	}

	/** Binds each method of the subclass marked @DialogOnClick to clicks on its view ids. */
	public void bindClick() {
		convertOnce();
		// getDeclaredMethods covers only the methods declared on the subclass itself, not ones it
		// inherits.
		for (final Method method : getClass().getDeclaredMethods()) {
			DialogOnClick click = method.getAnnotation(DialogOnClick.class);
			if (click == null) {
				continue;
			}
			// Needed so that private annotated methods can be invoked.
			method.setAccessible(true);
			for (int id : click.value()) {
				mHolder.setOnClick(id, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The method is called with no arguments, so an annotated method must
							// take none. Any failure is rethrown on the click.
							method.invoke(DialogUtil.this);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}

	public void showDialog() {
		convertOnce();
		mDialog.show();
	}

	/** With isAnimation the dialog scales in; without it, it just appears. */
	public void showDialog(boolean isAnimation) {
		// 0 turns off the window animation altogether.
		mDialog.getWindow().setWindowAnimations(isAnimation ? android.R.style.Animation_Dialog : 0);
		showDialog();
	}

	public void cancelDialog() {
		mDialog.dismiss();
	}

	public DialogUtil setWidthAndHeight(int width, int height) {
		mDialog.getWindow().setLayout(width, height);
		return this;
	}

	/** Sits at the bottom edge and slides up. */
	public DialogUtil fromBottom() {
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		return this;
	}

	/** Slides up from the bottom and stays in the middle. */
	public DialogUtil fromBottomToMiddle() {
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		return this;
	}

	public DialogUtil fullWidth() {
		// Only the width changes; the height already set on the window is kept.
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, mDialog.getWindow().getAttributes().height);
		return this;
	}

	public DialogUtil fullScreen() {
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return this;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void setDialogDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}

	/** Shows the progress dialog with msg, replacing one that is still up. */
	public static void showProgressDialog(Context context, String msg) {
		// The earlier dialog is dismissed first; otherwise its window would stay up with nothing
		// left to close it.
		dismissProgressDialog();
		mProgressDialog = new Dialog(context);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(R.layout.dialog_loding);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A tap outside does not close it. Only dismissProgressDialog or the dialog's own cancel
		// does.
		mProgressDialog.setCanceledOnTouchOutside(false);
		((LoadingView) mProgressDialog.findViewById(R.id.progress_view)).setLoadingText(msg);
		mProgressDialog.show();
	}

	/** Forgets the progress dialog when the given activity owns it; its window goes with the activity. */
	public static void forgetProgressDialogOf(Activity activity) {
		// This only drops the reference and does not dismiss. The window ends with its activity,
		// and a later show will not dismiss a dialog that is already gone.
		if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == activity) {
			mProgressDialog = null;
		}
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Bottom sheet offering the camera (writes the photo to tempFile, result cameraRequestCode) or
	 * the gallery (result photoRequestCode, picked image in getData()).
	 */
	public static void showCameraOrPhotoDialog(final Activity activity, final File tempFile,
			final int photoRequestCode, final int cameraRequestCode) {
		DialogUtil dialog = new DialogUtil(activity, R.layout.photo_choose_dialog) {
			@Override
			public void convert(DialogViewHolder view) {
				view.setOnClick(R.id.photo_camre, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sheet is closed before the camera screen starts.
						cancelDialog();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo to tempFile, so the result intent of
						// cameraRequestCode carries no image.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						activity.startActivityForResult(intent, cameraRequestCode);
					}
				});
				view.setOnClick(R.id.image_depot, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelDialog();
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						activity.startActivityForResult(intent, photoRequestCode);
					}
				});
				view.setOnClick(R.id.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelDialog();
					}
				});
			}
		};
		// The sheet is full width and as tall as its layout, placed at the bottom edge.
		dialog.setWidthAndHeight(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).fromBottom();
		dialog.showDialog();
	}
}
