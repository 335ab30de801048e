package com.garsavik.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ApplicationUtil {

	/** Screen size in pixels: x = width, y = height. */
	public static Point getScreenWidthHeight(Context context) {
		// The values follow the current orientation, so width and height swap on rotation.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
