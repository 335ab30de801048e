/*
 * Loading panel that inflates dialog_loding into itself and sets the text of its LoadingView. Key
 * events are passed to the host activity, so the context must be an Activity.
 */
package com.velrenex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.garsavik.util.GeneralUtil;

public class LodingDataView extends LinearLayout {
	public LodingDataView(Context context) {
		this(context, null);
	}
	public LodingDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView() {
		GeneralUtil.getView(getContext(), R.layout.dialog_loding, this);
		LoadingView loadingView = (LoadingView) this.findViewById(R.id.progress_view);
		loadingView.setLoadingText("玩命加载中...");
	}

	 @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns the activity's result for the event.
		return ((Activity)getContext()).dispatchKeyEvent(event);
	}

}
