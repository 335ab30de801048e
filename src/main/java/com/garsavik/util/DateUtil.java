package com.garsavik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers; {@link #getCurrentDay()} gives today's date.
 */
public class DateUtil {
	private final Calendar mCalendar;

	private DateUtil(Calendar calendar) {
		mCalendar = calendar;
	}

	public static DateUtil getCurrentDay() {
		return new DateUtil(Calendar.getInstance());
	}

	/** Full year, e.g. 2016. */
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}

	/** Seconds since 1970 of a time written in the given pattern, e.g. "yyyy-MM-dd"; 0 if it does not parse. */
	public static long TimeStrToLong(String time, String pattern) {
		try {
			// The result is in seconds, with milliseconds dropped, in the default time zone. A
			// formatter is made per call because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			// 0 is also the epoch itself, so a failed parse cannot be told apart from it.
			return 0;
		}
	}

	/** Number of days of a month (1-12) of a year. */
	public static int getDaysByMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops leftover time fields. Calendar months start at 0, hence the -1. For example,
		// February in a leap year gives 29.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
