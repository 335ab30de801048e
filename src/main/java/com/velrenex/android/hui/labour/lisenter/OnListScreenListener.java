/*
 * Callback through which a screen menu hands its chosen filter to a list page.
 */
package com.velrenex.android.hui.labour.lisenter;

public interface OnListScreenListener<T> {
	void screen(T filter);
}
