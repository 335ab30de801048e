/*
 * Adapts CommonAdapter to a row callback that takes the position first and a narrower holder. That
 * holder only looks up views and sets click listeners. The final convert wraps the shared holder
 * in a new inner ViewHolder on each bind, and the wrapper forwards its calls to it.
 */
package com.garsavik.ui.peanut.list;

import android.content.Context;
import android.view.View;

import com.garsavik.adapter.CommonAdapter;

import java.util.List;

/**
 * {@link CommonAdapter} whose rows are filled through {@link #convert(int, ViewHolder, Object)}.
 */
public abstract class CommPeanutAdapter<T> extends CommonAdapter<T> {

	public CommPeanutAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public final void convert(com.garsavik.adapter.ViewHolder holder, T item, int position) {
		convert(position, new ViewHolder(holder), item);
	}

	public abstract void convert(int position, ViewHolder holder, T item);

	public static class ViewHolder {
		private final com.garsavik.adapter.ViewHolder mHolder;

		/**
		 * Package-private, so only this adapter builds it.
		 */
		ViewHolder(com.garsavik.adapter.ViewHolder holder) {
			mHolder = holder;
		}

		public <V extends View> V getView(int viewId) {
			return mHolder.getView(viewId);
		}

		public void setOnClick(int viewId, View.OnClickListener listener) {
			mHolder.setOnClickListener(viewId, listener);
		}
	}
}
