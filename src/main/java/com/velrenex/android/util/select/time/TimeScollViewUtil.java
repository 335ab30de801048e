/*
 * Shows a popup with start-hour and end-hour wheels, each running 0 to 23. On confirm it passes
 * one "start label - end label" string to the listener and closes. Each show() inflates a new
 * layout and popup, wires the button, then sets the adapters. The listener field lives on this
 * object, so it survives repeated show() calls.
 */
package com.velrenex.android.util.select.time;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;
import com.velrenex.android.ui.time.screen.NumericWheelAdapter;
import com.velrenex.android.ui.time.screen.TimerPopWindow;
import com.velrenex.android.ui.time.screen.WheelView;
import com.garsavik.util.GeneralUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TimeScollViewUtil {

	private Context mContext;

	private WheelView mStartHour;
	private WheelView mEndHour;

	private Button timer_set_bt;

	private TimerPopWindow timerPopWindow;
	private DecimalFormat df;

	private View mainView;
	private ArrayList<String> mHourDatas;
	private ArrayList<String> mMinuteDatas;
	private TimeClickLisenter mTimeClickLisenter;

	public TimeScollViewUtil(Context context, View mainv) {
		mContext = context;
		mainView = mainv;

		mHourDatas = new ArrayList<String>();
		mMinuteDatas = new ArrayList<String>();
		// The "00" pattern pads to two digits, so 5 becomes "05".
		df = new DecimalFormat("00");
		for (int i = 0; i < 60; i++) {
			mHourDatas.add(df.format(i));
		}
		for (int i = 0; i < 60; i++) {
			mMinuteDatas.add(df.format(i));
		}

	}

	/**
	 * Works only after show() has created timerPopWindow.
	 */
	public void dismiss() {
		timerPopWindow.popupWindow.dismiss();
	}

	public void show() {
		initTimeView();
		loadWheelData();
	}

	private void loadWheelData() {
		// Both wheels get the same 0 to 23 range, so the end hour can be earlier than the start.
		mStartHour.setAdapter(new NumericWheelAdapter(0, 23, "00"));
		mEndHour.setAdapter(new NumericWheelAdapter(0, 23, "00"));

		mStartHour.setVisibleItems(3);
		mEndHour.setVisibleItems(3);
	}

	public void initTimeView() {
		View showView = GeneralUtil.getView(mContext,
				R.layout.ui_time_select_view, null);

		findWheelView(showView);

		// The popup gets the application context, not the caller's context.
		timerPopWindow = new TimerPopWindow(mContext.getApplicationContext(),
				showView, mainView);

		timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);

		timer_set_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mTimeClickLisenter!=null){
					// Joins each wheel's current item text with its label. With the label set in
					// findWheelView, items "08" and "17" give "08 时 - 17 时".
					String time =mStartHour.getCurrentItemStr()+" "+mStartHour.getLabel()+" - "+ mEndHour.getCurrentItemStr()+" "+mEndHour.getLabel();
					mTimeClickLisenter.select(time);
				}
				dismiss();
			}
		});
	}

	private void findWheelView(View showView) {
		mStartHour = (WheelView) showView.findViewById(R.id.id_start_hour);
		mEndHour = (WheelView) showView.findViewById(R.id.id_end_hour);

		// Labels are set on each new pair of wheels, since show() inflates them again.
		mStartHour.setLabel("时");
		mEndHour.setLabel("时");

	}

	public void setTimeClickLisenter(TimeClickLisenter timeClickLisenter) {
		mTimeClickLisenter = timeClickLisenter;
	}

	public interface TimeClickLisenter {
		void select(String time);
	}
}
