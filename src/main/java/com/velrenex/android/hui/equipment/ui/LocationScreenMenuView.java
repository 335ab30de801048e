/*
 * Reuses the labour province, city and district filter menu unchanged under this package.
 */
package com.velrenex.android.hui.equipment.ui;

import android.content.Context;

/**
 * 设备等列表的地区筛选菜单，与劳务的省/市/区菜单相同
 */
public class LocationScreenMenuView extends com.velrenex.android.hui.labour.ui.screen.list.LocationScreenMenuView {

	public LocationScreenMenuView(Context context) {
		super(context);
	}
}
