package com.velrenex.android.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenex.android.R;

/**
 * One reused toast with the app's own look (R.layout.toast); a new message replaces the shown one.
 */
public class ToastUtil {

	private static Toast mToast;
	private static TextView mContentTv;

	public static void showToast(String msg, Context context) {
		if (mToast == null) {
			// The application context is used because the toast and its view are kept in static
			// fields.
			Context app = context.getApplicationContext();
			View view = View.inflate(app, R.layout.toast, null);
			mContentTv = (TextView) view.findViewById(R.id.toast_content_tv);
			mToast = new Toast(app);
			mToast.setView(view);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		// Later calls only change the text and show the same toast again.
		mContentTv.setText(msg);
		mToast.show();
	}
}
