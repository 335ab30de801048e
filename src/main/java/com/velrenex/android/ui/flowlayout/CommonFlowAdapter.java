package com.velrenex.android.ui.flowlayout;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/** Builds the tag views of a FlowLayout from a list and an item layout, one convert per item. */
public abstract class CommonFlowAdapter<T> {
	private final Context mContext;
	private final List<T> mDatas;
	private final int mLayoutId;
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
		View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		convert(new FlowHolder(itemView), mDatas.get(position), position);
		return itemView;
	}

	public abstract void convert(FlowHolder holder, T item, int position);

	public static class FlowHolder {
		private final View mItemView;
		private final SparseArray<View> mViews = new SparseArray<View>();

		FlowHolder(View itemView) {
			mItemView = itemView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mItemView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return (V) view;
		}

		public void setText(int viewId, String text) {
			((TextView) getView(viewId)).setText(text);
		}

		public void setItemClick(View.OnClickListener listener) {
			mItemView.setOnClickListener(listener);
		}
	}
}
