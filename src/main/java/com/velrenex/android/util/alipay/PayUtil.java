package com.velrenex.android.util.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Alipay client glue: hands the server-signed order string to the pay client and reports the
 * outcome later on the main thread (callers set the listener right after alipay()).
 */
public class PayUtil {

	public interface PayListener {
		void paySuccess();

		void payFail();
	}

	private final Handler mHandler;
	private PayListener mListener;

	public PayUtil(Activity activity) {
		// Results are delivered on the main looper, whichever thread calls alipay().
		mHandler = new Handler(activity.getMainLooper());
	}

	public void setPayListener(PayListener listener) {
		mListener = listener;
	}

	public void alipay(String orderInfo) {
		// Billing stand-in: the Alipay SDK is not available, so every payment ends unpaid.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The result is posted rather than called directly, so the listener set right
				// after alipay() is in place by now. A listener that is still unset makes this
				// throw.
				mListener.payFail();
			}
		});
	}
}
