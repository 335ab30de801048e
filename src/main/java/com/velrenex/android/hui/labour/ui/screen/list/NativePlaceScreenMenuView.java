/*
 * Region screen menu with four levels, adding townships below districts; getVillageCode() returns
 * the confirmed fourth-level code, or "" when there is none or it is "不限".
 */
package com.velrenex.android.hui.labour.ui.screen.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 籍贯筛选：省/市/区/乡镇四级
 */
public class NativePlaceScreenMenuView extends LocationScreenMenuView {

	public NativePlaceScreenMenuView(Context context, AttributeSet attrs) {
		super(context, attrs, 4);
	}

	public String getVillageCode() {
		return getCode(3);
	}
}
