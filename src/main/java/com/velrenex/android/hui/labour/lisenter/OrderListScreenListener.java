/*
 * One-method callback that passes a chosen filter of type T to its listener.
 */
package com.velrenex.android.hui.labour.lisenter;

public interface OrderListScreenListener<T> {
	void screen(T filter);
}
