/*
 * Keeps one static LocationScollViewUtil and reuses it while calls pass the same anchor view; any
 * other anchor, compared by identity, builds a fresh picker.
 */
package com.velrenex.android.util.select.resume;

import android.content.Context;
import android.view.View;

import com.velrenex.android.util.select.place.ScollViewUtil;

/**
 * Holds one shared picker; it is rebuilt whenever a different anchor view is passed in.
 */
public class ResumePlaceSelectScreeUtil {
	public static LocationScollViewUtil scroll;
	private static View anchor;

	public static void wheelTimeSet(Context context, View mainView, String proviceName, String cityName, boolean isLoadAll) {
		if (scroll == null || anchor != mainView) {
			scroll = new LocationScollViewUtil(context, mainView);
			anchor = mainView;
		}

		scroll.show(proviceName, cityName,  isLoadAll);
	}

	/**
	 * Needs a prior wheelTimeSet call, since scroll starts null; a picker rebuilt later does not
	 * keep this listener.
	 */
	public static void setOnPlaceSelectClickLisenter(ScollViewUtil.PlaceSelectClickLisenter placeSelectClickLisenter) {
		scroll.setOnPlaceSelectClickLisenter(placeSelectClickLisenter);
	}

}
