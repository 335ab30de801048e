/*
 * Single-method callback that hands a DemandListFilter to whatever implements it.
 */
package com.velrenex.android.hui.technology.lisenter;

import com.velrenex.android.hui.technology.mode.request.DemandListFilter;

public interface DemandListScreenListener {

	void screen(DemandListFilter demandListFilter);
}
