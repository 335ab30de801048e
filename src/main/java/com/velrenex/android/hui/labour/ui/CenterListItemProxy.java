/*
 * Only passes true as the base list proxy's second argument, along with the list view.
 */
package com.velrenex.android.hui.labour.ui;

import android.widget.ListView;

import com.velrenex.android.other.ui.proxy.ListItemProxy;

/**
 * 条目文字居中的列表代理
 */
public class CenterListItemProxy<T> extends ListItemProxy<T> {

	public CenterListItemProxy(ListView proxyView) {
		super(proxyView, true);
	}
}
