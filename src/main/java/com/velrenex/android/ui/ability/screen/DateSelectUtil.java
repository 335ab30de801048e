/*
 * Sets the shared state that ScollViewUtil reads, the static isSelfTime flag and the wheel text
 * size, then constructs a ScollViewUtil that builds the two-wheel picker and reports the choice
 * through the handler.
 */
package com.velrenex.android.ui.ability.screen;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.ui.time.screen.WheelView;

public class DateSelectUtil {
	public static void wheelMonthSet(Context context,View mainView,Handler handler,String lableOne, String lableTwo,int Current,int minOne, int maxOne, int minTwo, int maxTwo,int messageWhat){
		ScollViewUtil.isSelfTime=true;
		WheelView.TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.wheel_text_size);
		new ScollViewUtil(context,mainView,handler,lableOne,lableTwo,Current,minOne,maxOne,minTwo,maxTwo,messageWhat);
	}
}
