/*
 * Builds a date picker from three WheelViews: years, hours labelled month and mins labelled day,
 * while the days wheel is hidden. The confirm button turns the wheel positions into a year, a
 * 1-based month and a day limited to that month's length. It then passes them to SelectedLisenter,
 * or writes them into the TextView given at construction. The year range is static and shared by
 * every instance.
 */
package com.velrenex.android.ui.time.screen;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.util.GeneralUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * ScollTime 滚动时间classs
 * 
 */
public class ScollViewUtil {
    /** 按钮 */
    private Button timer_set_bt;

    /**
     * Static, so initYearSection and restoreDefault affect every picker built later; mYearEnd is
     * first read at class load.
     */
    private static int mYearStart = 1928;
    private static int mYearEnd = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * 设置年份区间</br> 初始值：1928-当前年份
     * 
     * @param start
     * @param end
     */
    public static void initYearSection(int start, int end) {
        // Values are stored unchecked; scollTime reads them when it builds the year adapter.
        mYearStart = start;
        mYearEnd = end;
    }

    /**
     * 恢复默认年份区间</br> 初始值：1928-当前年份
     */
    public static void restoreDefault() {
        mYearStart = 1928;
        mYearEnd = Calendar.getInstance().get(Calendar.YEAR);
    }

    WheelView years;

    WheelView hours;

    WheelView mins;
    NumericWheelAdapter numericWheelAdapter;

    private String month;
    private String data;

    public String day;

    public String hour;
    public String min;

    public boolean isRightTime = true;
    private int curYear;
    private int curMonth;
    private int curDate;

    /** 时间弹窗 */
    TimerPopWindow timerPopWindow;
    /** 时间选择结果回调 */
    private SelectedLisenter mSelectedLisenter;

    Context context;
    View mainView;
    View view;

    WheelView days;
    /**
     * The confirm handler does nothing unless this is true.
     */
    public boolean isSelfTime;

    /**
     * v may be null; the result then goes to the listener instead of a TextView.
     */
    public ScollViewUtil(Context context, View mainView, View v) {
        this.context = context;
        this.mainView = mainView;
        this.view = v;

    }

    /**
     * 时间选择
     */
    public interface SelectedLisenter {

        void selected(int year, int month, int day);

    }

    public void setOnSelectedLisenter(SelectedLisenter selectedLisenter) {
        this.mSelectedLisenter = selectedLisenter;
    }

    public void dismiss() {
        // Guards against calling this before initTimeView has built the popup.
        if (timerPopWindow != null && timerPopWindow.popupWindow != null) {

            if (timerPopWindow.popupWindow.isShowing()) {
                timerPopWindow.popupWindow.dismiss();
            }
        }
    }

    /**
     * A year of 0 means no preset and falls back to 1980, month 1, day 1. Otherwise month and day
     * are taken as given, 1-based: show(2001, 5, 9) puts the wheels at indices 73, 4 and 8 when
     * the range starts at 1928.
     */
    public void show(int year, int month, int day) {
        curYear = 1980;
        curMonth = 1;
        curDate = 1;

        if (year != 0) {
            curYear = year;
            curMonth = month;
            curDate = day;

        }
        initTimeView();
        showTimeView();

    }

    /**
     * Each call inflates a new layout and a new TimerPopWindow, which PopConfig shows straight
     * away; scollTime must run first so the wheels hold their values.
     */
    public void initTimeView() {
        View showView = GeneralUtil.getView(context, R.layout.wheel_dialog, null);
        scollTime(showView);
        timerPopWindow = new TimerPopWindow(context, showView, mainView);
        timer_set_bt = (Button) showView.findViewById(R.id.timer_set_bt);

    }

    /**
     * Needs initTimeView first, since timer_set_bt is found there.
     */
    public void showTimeView() {
        timer_set_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timerPopWindow.popupWindow.dismiss();

                if (isSelfTime) {

                    month = (hours.getCurrentItem()) + "";
                    data = (mins.getCurrentItem()) + "";

                    numericWheelAdapter.getItem(years.getCurrentItem());

                    // Wheel indices are 0-based, so adding 1 gives a month of 1 to 12 and a day of
                    // 1 to 31.
                    int getMonth = Integer.parseInt(month) + 1;
                    int getDay = Integer.parseInt(data) + 1;

                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    // Calendar months are 0-based, hence getMonth - 1. In a non-leap year February
                    // has 28 days, so a day of 31 becomes 28.
                    cal.set(Integer.parseInt(numericWheelAdapter.getItem(years.getCurrentItem())), getMonth - 1, 1);
                    int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (getDay > maxDay) {
                        getDay = maxDay;
                    }

                    // Pads to two digits, so 3 becomes "03".
                    DecimalFormat df = new DecimalFormat("00");

                    if (view == null) {
                        if (mSelectedLisenter != null) {

                            mSelectedLisenter.selected(Integer.parseInt(numericWheelAdapter.getItem(years.getCurrentItem())), getMonth, getDay);
                        }

                    } else {

                        ((TextView) view).setText(numericWheelAdapter.getItem(years.getCurrentItem()) + "年" + df.format(getMonth) + "月" + df.format(getDay) + "日");
                    }

                }
            }
        });

    }

    // ----------------------------------滚动Time------------------------------------

    public void scollTime(View view) {

        // years表示年份
        years = (WheelView) view.findViewById(R.id.year);

        days = (WheelView) view.findViewById(R.id.day);
        // The days wheel is hidden; mins serves as the day wheel.
        days.setVisibility(View.GONE);
        // The adapter is built from the static range as it stands now, so later range changes do
        // not touch this picker.
        numericWheelAdapter = new NumericWheelAdapter(mYearStart, mYearEnd);
        
        
        years.setAdapter(numericWheelAdapter);
        years.setVisibleItems(3);
        years.setLabel("年");
        // Index 0 is mYearStart, so 1980 with a start of 1928 gives index 52.
        years.setCurrentItem(curYear - mYearStart);

        // hours speak 月份
        hours = (WheelView) view.findViewById(R.id.hour);
        hours.setAdapter(new NumericWheelAdapter(1, 12, "00"));
        hours.setVisibleItems(3);
        hours.setLabel("月");
        // Months are stored 1-based while the wheel index is 0-based.
        hours.setCurrentItem(curMonth - 1);

        // mins speak 天 day
        mins = (WheelView) view.findViewById(R.id.mins);
        // Every month offers days 1-31; the chosen day is limited to the month's length when
        // confirmed.
        mins.setAdapter(new NumericWheelAdapter(1, 31, "00"));

        mins.setVisibleItems(3);
        mins.setLabel("日");
        mins.setCyclic(true);
        mins.setCurrentItem(curDate - 1);

    }

}
