package com.velrenex.android.util.dialog;

import android.content.Context;
import android.view.View;

import com.garsavik.adapter.ViewHolder;

/**
 * Holds a dialog's inflated layout and caches the views looked up in it.
 */
public class DialogViewHolder extends ViewHolder {

	DialogViewHolder(Context context, int layoutId) {
		// The layout is inflated with a null root, so the size of its root view is ignored; the
		// size comes from the dialog window.
		super(context, View.inflate(context, layoutId, null));
	}

	public void setOnClick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void setViewViSible(int viewId) {
		getView(viewId).setVisibility(View.VISIBLE);
	}
}
