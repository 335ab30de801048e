/*
 * Single-method callback that hands an ExpertListFilter to whatever implements it.
 */
package com.velrenex.android.hui.technology.lisenter;

import com.velrenex.android.hui.technology.mode.request.ExpertListFilter;

public interface ExpertListScreenListener {

	void screen(ExpertListFilter expertListFilter);
}
