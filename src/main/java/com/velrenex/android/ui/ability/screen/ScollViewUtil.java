/*
 * Builds a two-wheel numeric picker inside a TimerPopWindow. The first wheel spans minOne to
 * maxOne, with its current item set from Current, and the second spans minTwo to maxTwo. Pressing
 * the set button dismisses the popup. If the static isSelfTime flag is on, both selected values
 * are then sent to the supplied handler as a String[2] under the given message code.
 */
package com.velrenex.android.ui.ability.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;
import com.velrenex.android.ui.time.screen.NumericWheelAdapter;
import com.velrenex.android.ui.time.screen.TimerPopWindow;
import com.velrenex.android.ui.time.screen.WheelView;

@SuppressLint("InflateParams")
public class ScollViewUtil {
		public static String hour;
		public static String min;
		private WheelView years;
		private WheelView monthWheel;
		public static String day;
		private String month;
		private TimerPopWindow timerPopWindow;
		private NumericWheelAdapter numericWheelAdapter;
		private Button timer_set_bt;
		private View mainView;
		private Context context;
		public static boolean isRightTime = true;		
		private String[] strYearAndMonth;
		private Handler handler;
		private int mMessageWhat;
		public static boolean isSelfTime;
		public ScollViewUtil(Context context,View mainView,Handler handler,String lableOne, String lableTwo,int Current,int minOne, int maxOne, int minTwo, int maxTwo,int messageWhat) {
			this.context = context;
			this.mainView = mainView;
			// initMonthSelfView must run before showItemView, because it looks up the button that
			// showItemView attaches its listener to. The array and handler are assigned
			// afterwards, but they are only read on click.
			initMonthSelfView(lableOne,lableTwo,Current, minOne,maxOne,minTwo,maxTwo);
			showItemView();
			strYearAndMonth = new String[2];
			this.handler=handler;
			mMessageWhat=messageWhat;
		}

		public void initMonthSelfView(String lableOne, String lableTwo,int Current,int minOne, int maxOne, int minTwo, int maxTwo) {	
			LayoutInflater inflater = LayoutInflater.from(context);		
			View showView = inflater.inflate(R.layout.wheel_month_dialog, null);
			scollMonthSelfTime(showView,lableOne,lableTwo,Current,minOne,maxOne,minTwo,maxTwo);
			timerPopWindow = new TimerPopWindow(context, showView, mainView);
			timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);	
		}

		public void showItemView() {
		
			timer_set_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timerPopWindow.popupWindow.dismiss();
					// isSelfTime is static and shared by every instance. DateSelectUtil sets it to
					// true before building a picker; when it is false, a click only closes the
					// popup.
					if(isSelfTime){
						month=monthWheel.getCurrentItemStr();
						numericWheelAdapter.getItem(years.getCurrentItem());
						// Index 0 holds the first wheel's value and index 1 the second. The same
						// array instance is reused for every click on this picker, so a receiver
						// holding an earlier message sees later values.
						strYearAndMonth[0]=numericWheelAdapter.getItem(years.getCurrentItem());
						strYearAndMonth[1]=month;
						Message msg=Message.obtain();
						msg.what=mMessageWhat;
						msg.obj=strYearAndMonth;
						handler.sendMessage(msg);
					
							
					}
				
				}
			});

		}

		public void scollMonthSelfTime(View view,String lableOne, String lableTwo,int Current,int minOne, int maxOne, int minTwo, int maxTwo) {
			years = (WheelView) view.findViewById(R.id.year);
			monthWheel =(WheelView)view.findViewById(R.id.month);
			numericWheelAdapter=new NumericWheelAdapter(minOne, maxOne, "");
			years.setAdapter(numericWheelAdapter);  
			years.setVisibleItems(3);
			years.setLabel(lableOne);
			years.setCurrentItem(Current);
			monthWheel.setAdapter(new NumericWheelAdapter(minTwo, maxTwo,""));
			monthWheel.setVisibleItems(3);		
			monthWheel.setLabel(lableTwo);
		}
}
