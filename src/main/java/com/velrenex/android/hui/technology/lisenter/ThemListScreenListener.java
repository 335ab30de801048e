/*
 * Single-method callback that hands a ThemeListFilter object to whatever implements it.
 */
package com.velrenex.android.hui.technology.lisenter;

import com.velrenex.android.hui.technology.mode.request.ThemeListFilter;

public interface ThemListScreenListener {

	void screen(ThemeListFilter themeListFilter);
}
