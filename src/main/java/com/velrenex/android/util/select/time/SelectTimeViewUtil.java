/*
 * Creates one TimeScollViewUtil on the first wheelTimeSet and reuses it afterwards, keeping the
 * first context and anchor. dismiss and setTimeClickLisenter need that first call.
 */
package com.velrenex.android.util.select.time;

import android.content.Context;
import android.view.View;

public class SelectTimeViewUtil{
	private TimeScollViewUtil scroll;

	public void wheelTimeSet(Context context, View mainView) {
		if (scroll == null) {
			scroll = new TimeScollViewUtil(context, mainView);
		}

		scroll.show();
	}
	
	public void dismiss(){
		scroll.dismiss();
	}

	public void setTimeClickLisenter(TimeScollViewUtil.TimeClickLisenter timeClickLisenter){
		scroll.setTimeClickLisenter(timeClickLisenter);
	}
}
