/*
 * Relays progress events to a UI listener on the main thread. Callers send messages whose what is
 * UPDATE, START or FINISH, and handleMessage dispatches each one to the progress, start or finish
 * hook that subclasses implement.
 */
package com.garsavik.util.okhttp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsavik.util.okhttp.listener.UIProgressListener;
import com.garsavik.util.okhttp.mode.Progress;

import java.lang.ref.WeakReference;

/**
 * 进度条更新
 */
public abstract class ProgressHandler extends Handler {

	public static final int UPDATE = 1;
	public static final int START = 2;
	public static final int FINISH = 3;

	/**
	 * Held weakly so the handler does not keep the listener alive; once the listener is collected,
	 * every event is dropped.
	 */
	private final WeakReference<UIProgressListener> mListenerWeakRef;

	public ProgressHandler(final UIProgressListener uiProgressListener) {
		super(Looper.getMainLooper());
		mListenerWeakRef = new WeakReference<>(uiProgressListener);
	}

	@Override
	public void handleMessage(Message msg) {
		UIProgressListener listener = mListenerWeakRef.get();
		switch (msg.what) {
			case UPDATE:
				if (listener != null) {
					// A non-null msg.obj must be a Progress, or the cast throws.
					progress(listener, (Progress) msg.obj);
				}
				break;
			case START:
				if (listener != null) {
					start(listener);
				}
				break;
			case FINISH:
				if (listener != null) {
					finish(listener);
				}
				break;
			default:
				// Any other what value falls back to Handler's default handling.
				super.handleMessage(msg);
				break;
		}
	}

	public abstract void progress(UIProgressListener listener, Progress progress);

	public abstract void start(UIProgressListener listener);

	public abstract void finish(UIProgressListener listener);

}
