package com.garsavik.util;

/**
 * Guards against repeated taps.
 */
public class DelayedUtil {
	/**
	 * The value is static, so one window is shared by every caller in the app.
	 */
	private static long sLastClickTime;

	/**
	 * True when at least {@code intervalMillis} passed since the last accepted click (which this
	 * one then becomes); false for a click that comes sooner.
	 */
	public static boolean isFastClick(int intervalMillis) {
		long now = System.currentTimeMillis();
		// The first call passes, since the last time starts at 0.
		if (now - sLastClickTime < intervalMillis) {
			return false;
		}
		sLastClickTime = now;
		return true;
	}
}
