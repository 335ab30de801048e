package com.velrenex.android.util.select.resume;

import android.content.Context;
import android.view.View;

import com.velrenex.android.util.select.place.ScollViewUtil;

/**
 * Holds one shared picker; the first context and anchor view are kept for all later calls.
 */
public class ResumePlaceSelectScreeUtil {
	public static LocationScollViewUtil scroll;

	public static void wheelTimeSet(Context context, View mainView, String proviceName, String cityName, boolean isLoadAll) {
		if (scroll == null) {
			scroll = new LocationScollViewUtil(context, mainView);
		}

		scroll.show(proviceName, cityName,  isLoadAll);
	}

	/**
	 * Only valid after wheelTimeSet has created the picker, otherwise scroll is null.
	 */
	public static void setOnPlaceSelectClickLisenter(ScollViewUtil.PlaceSelectClickLisenter placeSelectClickLisenter) {
		scroll.setOnPlaceSelectClickLisenter(placeSelectClickLisenter);
	}

}
