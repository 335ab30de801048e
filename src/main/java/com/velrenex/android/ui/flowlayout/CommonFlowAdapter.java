package com.velrenex.android.ui.flowlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garsavik.adapter.ViewHolder;

import java.util.List;

/** Builds the tag views of a FlowLayout from a list and an item layout, one convert per item. */
public abstract class CommonFlowAdapter<T> {
	private final Context mContext;
	private final List<T> mDatas;
	private final int mLayoutId;
	/**
	 * Set by FlowLayout.setAdapter. Until then it is null and notifyDataSetChanged does nothing.
	 */
	FlowLayout mFlowLayout;

	public CommonFlowAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	public Context getContext() {
		return mContext;
	}

	public void notifyDataSetChanged() {
		if (mFlowLayout != null)
			mFlowLayout.bindViews();
	}

	int getCount() {
		return mDatas.size();
	}

	View getView(int position, FlowLayout parent) {
		// Passing the parent with attach false gives the item MarginLayoutParams from its XML. A
		// new view is inflated on every rebind.
		View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		convert(new FlowHolder(mContext, itemView), mDatas.get(position), position);
		return itemView;
	}

	public abstract void convert(FlowHolder holder, T item, int position);

	/** The adapter's row holder, on the framework's one. */
	public static class FlowHolder extends ViewHolder {
		FlowHolder(Context context, View itemView) {
			super(context, itemView);
		}
	}
}
