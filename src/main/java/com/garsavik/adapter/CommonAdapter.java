package com.garsavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list and one row layout. Methods annotated {@link AdapterOnClick} (child ids)
 * or {@link AdapterOnItemClick} (whole row), declared on the adapter itself or on its container,
 * are bound to every row and called with that row's item (or with no argument).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private final int mItemLayoutId;
	/** Pairs of {target object, annotated method}. */
	private final List<Object[]> mHandlers = new ArrayList<Object[]>();

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		// The cast picks the container constructor, so handlers declared on the context are bound
		// by default.
		this(context, mDatas, itemLayoutId, (Object) context);
	}

	/** @param bindContext whether handlers declared on the context are bound too */
	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, boolean bindContext) {
		this(context, mDatas, itemLayoutId, bindContext ? context : null);
	}

	/** @param container object (Activity, page...) whose handlers are bound besides the adapter's */
	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, Object container) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		// The adapter's own handlers are collected first. For the same view id, the container's
		// handlers are set later and so win.
		findHandlers(this);
		if (container != null) {
			findHandlers(container);
		}
	}

	private void findHandlers(Object target) {
		// The walk stops at framework and JDK classes. Only app classes, superclasses included,
		// are scanned, and only once per adapter rather than per row.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.isAnnotationPresent(AdapterOnClick.class)
						|| method.isAnnotationPresent(AdapterOnItemClick.class)) {
					// This lets private handler methods be invoked.
					method.setAccessible(true);
					mHandlers.add(new Object[] { target, method });
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the position rather than the item when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row finds its holder in its tag, which the ViewHolder constructor sets.
		ViewHolder holder = convertView == null ? new ViewHolder(mContext,
				LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		T item = getItem(position);
		bindHandlers(holder, item);
		// convert runs last, so listeners it sets itself win over the annotated ones.
		convert(holder, item, position);
		return holder.getConvertView();
	}

	private void bindHandlers(ViewHolder holder, T item) {
		for (Object[] handler : mHandlers) {
			Method method = (Method) handler[1];
			Class<?>[] params = method.getParameterTypes();
			// A handler only takes the items of the list it was written for.
			if (params.length == 1 && !params[0].isInstance(item)) {
				continue;
			}
			// A new listener is made per row on every getView, because recycled views must not
			// keep a previous row's item.
			View.OnClickListener listener = new HandlerClick(handler[0], method, item);
			AdapterOnClick onClick = method.getAnnotation(AdapterOnClick.class);
			// A method carrying AdapterOnClick is bound only to its ids, even if it is also
			// annotated AdapterOnItemClick.
			if (onClick == null) {
				holder.setItemClick(listener);
				continue;
			}
			for (int id : onClick.value()) {
				View view = holder.getView(id);
				// Ids that are absent from this row layout are skipped.
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static class HandlerClick implements View.OnClickListener {
		private final Object mTarget;
		private final Method mMethod;
		private final Object mItem;

		HandlerClick(Object target, Method method, Object item) {
			mTarget = target;
			mMethod = method;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			try {
				if (mMethod.getParameterTypes().length == 0) {
					mMethod.invoke(mTarget);
				} else {
					mMethod.invoke(mTarget, mItem);
				}
			} catch (Exception e) {
				// Failures inside a handler are rethrown unchecked, so they surface on the click
				// rather than being lost.
				throw new RuntimeException(e);
			}
		}
	}

	public abstract void convert(ViewHolder holder, T item, int position);
}
