package com.garsavik.util.log;

import android.util.Log;

import com.garsavik.util.JSONHelpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logcat output that can be switched off with {@link #initParam(boolean)}.
 */
public class LogUtils {
	private static final String TAG = "LogUtils";
	/** Logcat cuts longer entries. */
	private static final int MAX_LENGTH = 4000;
	/**
	 * Defaults to true, so output stays on until initParam(false) is called.
	 */
	private static boolean sIsDebug = true;

	public static void initParam(boolean isDebug) {
		sIsDebug = isDebug;
	}

	public static void d(Object msg) {
		d(TAG, msg);
	}

	public static void d(String tag, Object msg) {
		if (sIsDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(Object msg) {
		if (sIsDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(Object msg) {
		e(TAG, msg);
	}

	public static void e(String tag, Object msg) {
		if (sIsDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/** Debug output of a possibly long text, in pieces Logcat keeps whole. */
	public static void printD(String msg) {
		if (!sIsDebug) {
			return;
		}
		// Splits the text into pieces of at most 4000 characters: a 9000-character text logs as
		// 4000, 4000 and 1000. An empty text logs nothing.
		for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
			Log.d(TAG, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
		}
	}

	/** A JSON object text, indented. */
	public static void json(String json) {
		try {
			// Only object text is accepted. Array text or invalid input is logged whole through
			// e() instead.
			printD(new JSONObject(json).toString(4));
		} catch (JSONException e) {
			e(json);
		}
	}

	/** An object's fields, as JSON. */
	public static void object(Object obj) {
		object(TAG, obj);
	}

	public static void object(String tag, Object obj) {
		if (sIsDebug) {
			Log.d(tag, JSONHelpUtil.toJSON(obj));
		}
	}
}
