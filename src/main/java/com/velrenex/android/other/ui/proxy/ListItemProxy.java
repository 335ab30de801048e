/*
 * Binds one ListView to a listener that supplies its rows, draws each row and receives taps. One
 * listener can therefore drive several lists and tell them apart by the ListView passed back.
 */
package com.velrenex.android.other.ui.proxy;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 为一个ListView提供列表项的代理类：数据、条目显示和点击都交给监听者
 */
public class ListItemProxy<T> {

	private ListView mProxyView;
	/** 条目文字是否居中 */
	private boolean mIsCenter;
	private ProxyParamSelectLisenter<T> mLisenter;
	private CommonAdapter<T> mAdapter;
	/** 条目数据：设置监听时和列表显示时从监听者取得 */
	private ArrayList<T> mParams;

	public ListItemProxy(ListView proxyView) {
		this(proxyView, false);
	}

	protected ListItemProxy(ListView proxyView, boolean isCenter) {
		this.mProxyView = proxyView;
		this.mIsCenter = isCenter;
		proxyView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (mLisenter != null) {
					// Fetches the rows again on attach. mAdapter is set whenever mLisenter is,
					// since setProxyParamSelectLisenter() sets both.
					mParams = mLisenter.getParams(mProxyView);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	/**
	 * 设置监听的同时从监听者重新取得数据；列表显示时再取一次，监听者此后才备齐的数据也能显示
	 */
	public void setProxyParamSelectLisenter(ProxyParamSelectLisenter<T> lisenter) {
		this.mLisenter = lisenter;
		mParams = lisenter.getParams(mProxyView);
		// A new adapter is built on each call. It is given no list of its own, and its count and
		// items come from mParams.
		mAdapter = new CommonAdapter<T>(mProxyView.getContext(), null, R.layout.item_text_list, false) {
			@Override
			public int getCount() {
				return mParams == null ? 0 : mParams.size();
			}

			@Override
			public T getItem(int position) {
				return mParams.get(position);
			}

			@Override
			public void convert(ViewHolder holder, final T item, int position) {
				if (mIsCenter) {
					((TextView) holder.getView(R.id.param_name)).setGravity(Gravity.CENTER);
				}
				// The click handler is set on each bind, so a reused row view reports its current
				// item.
				holder.setItemClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLisenter.selected(mProxyView, item);
					}
				});
				mLisenter.convert(holder, item, position, mProxyView);
			}
		};
		mProxyView.setAdapter(mAdapter);
	}

	public void notifyDataSetChanged() {
		// Does nothing before a listener is set.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface ProxyParamSelectLisenter<T> {
		/**
		 * Returns the rows for the given list. If the listener returns a list it keeps, later
		 * changes to it show after a refresh.
		 */
		ArrayList<T> getParams(ListView proxyView);

		void convert(ViewHolder holder, T item, int position, ListView proxyView);

		void selected(ListView proxyView, T selectedParam);
	}
}
