/*
 * Single-method callback that hands a MineDemandListFilter object to whatever implements it.
 */
package com.velrenex.android.hui.technology.lisenter;

import com.velrenex.android.hui.technology.mode.request.MineDemandListFilter;

public interface MineDemandListScreenListener {

	void screen(MineDemandListFilter demandListFilter);
}
