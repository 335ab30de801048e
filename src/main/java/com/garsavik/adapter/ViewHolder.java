/*
 * Wraps one inflated row view. The constructor stores the holder as the row's tag, so an adapter
 * that gets the row back as convertView can recover the holder with getTag instead of building a
 * new one. Child views are found by id through getView and cached in a SparseArray. Every setter
 * goes through getView, so later binds of a recycled row skip the tree search.
 */
package com.garsavik.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.util.image.ImageUtil;

/**
 * Holds one list row: looks up and caches the row's child views and sets them by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;

	public ViewHolder(Context context, View convertView) {
		mContext = context;
		mConvertView = convertView;
		// The tag is what lets CommonAdapter.getView cast convertView.getTag() back to a
		// ViewHolder when a row is recycled.
		convertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A lookup that found nothing stores null, and get returns null for it again, so a missing
		// id is searched for on each call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so a wrong expected type is not caught here but where the caller
		// uses the result.
		return (T) view;
	}

	public void setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
	}

	/** Note the order: colour first, then the view id. */
	public void setTextColor(int color, int viewId) {
		((TextView) getView(viewId)).setTextColor(color);
	}

	public void setBackgroundColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
	}

	public void setBackgroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setImageByUrl(int viewId, String url) {
		ImageUtil.getInstance(mContext).display((ImageView) getView(viewId), url);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	/** Click on the whole row. */
	public void setItemClick(View.OnClickListener listener) {
		mConvertView.setOnClickListener(listener);
	}

	public void setViewVisible(int... viewIds) {
		setVisibility(View.VISIBLE, viewIds);
	}

	public void setViewGone(int... viewIds) {
		setVisibility(View.GONE, viewIds);
	}

	public void setViewInVisible(int... viewIds) {
		setVisibility(View.INVISIBLE, viewIds);
	}

	private void setVisibility(int visibility, int... viewIds) {
		for (int id : viewIds) {
			getView(id).setVisibility(visibility);
		}
	}
}
