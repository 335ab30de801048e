package com.garsavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Small helpers shared by screens, views and adapters.
 */
public class GeneralUtil {

	/** Inflates a layout; with a root the layout is added to it and the root is returned. */
	public static View getView(Context context, int layoutId, ViewGroup root) {
		// With a non-null root, the root is returned, not the inflated layout.
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel. Example: 7dp at density 1.5 gives 10.5, which becomes 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setViewVisible(View... views) {
		setViewVisibility(View.VISIBLE, views);
	}

	public static void setViewGone(View... views) {
		setViewVisibility(View.GONE, views);
	}

	public static void setViewInVisible(View... views) {
		setViewVisibility(View.INVISIBLE, views);
	}

	public static void setViewVisibility(int visibility, View... views) {
		// Every view must be non-null.
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	/** Appends a page of data to the kept list (made when null) and returns the kept list. */
	public static <T> ArrayList<T> addTempListData(ArrayList<T> list, ArrayList<T> page) {
		// A given list is changed in place and returned, not copied.
		if (list == null) {
			list = new ArrayList<T>();
		}
		if (page != null) {
			list.addAll(page);
		}
		return list;
	}

	public static boolean checkResultList(ArrayList<?> list) {
		// Null and empty lists both give false.
		return list != null && list.size() > 0;
	}

	/** The list without repeated entries, first occurrences kept in order. */
	public static <T> ArrayList<T> trimArray(ArrayList<T> list) {
		// Duplicates are judged by the elements' equals and hashCode; the result is a new list.
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}

	public static <K, V> ArrayList<V> getValuesByHashMap(HashMap<K, V> map) {
		// The order follows HashMap iteration, not insertion.
		return new ArrayList<V>(map.values());
	}

	/** The first {@code length} characters followed by "..." when the text is longer. */
	public static String InterceptionCharacters(String text, int length) {
		// Null and empty text come back unchanged. A longer text gives length + 3 characters;
		// length must not be negative.
		if (TextUtils.isEmpty(text) || text.length() <= length) {
			return text;
		}
		return text.substring(0, length) + "...";
	}

	public static void cursorToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	public static void hideSoftInputFromWindow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View focus = activity.getCurrentFocus();
		// The decor view is used when nothing has focus, so a window token still exists.
		hideSoftInputFromWindow(focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void showSoftInputFromWindow(EditText editText) {
		// The view is made focusable first, because requestFocus fails on a view that is not
		// focusable.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Opens the dialer with the number filled in; the user confirms the call there. */
	public static void showPhoneDial(Context context, String phone) {
		showAnyPhoneDial(context, phone);
	}

	/** Like {@link #showPhoneDial}, for any number (hotlines included). */
	public static void showAnyPhoneDial(Context context, String phone) {
		// ACTION_DIAL needs no call permission. From a non-Activity context this start would need
		// FLAG_ACTIVITY_NEW_TASK, which is not set here.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Measures a view at its wrapped size, so getMeasuredWidth/Height work before layout. */
	public static void measureView(View view) {
		// With UNSPECIFIED both ways, the view takes the size it wants, with no parent limit.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	/** Makes the directory (and its parents) when missing. */
	public static void createFile(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
