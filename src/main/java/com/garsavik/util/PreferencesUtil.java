package com.garsavik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the app's SharedPreferences: strings, numbers and booleans as they are, any other
 * (Serializable) object as a Base64 string of its serialized form.
 */
public class PreferencesUtil {
	/**
	 * The file name and keys are stored on the device. Changing them loses the values already
	 * saved.
	 */
	private static final String FILE_NAME = "share_data";
	private static final String KEY_LOGIN = "is_login";
	/**
	 * The version name is appended, so each new version shows the guide again.
	 */
	private static final String KEY_FIRST_NAVIGATION = "first_navigation_";
	private final SharedPreferences mPreferences;

	private PreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesUtil getInstance(Context context) {
		// A new wrapper is made per call, but Android caches the SharedPreferences for this name.
		return new PreferencesUtil(context);
	}

	public void saveParam(String key, Object obj) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (obj instanceof String) {
			editor.putString(key, (String) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else {
			// Every other type, Double and Short included, goes through serialize and must be
			// Serializable.
			editor.putString(key, serialize(obj));
		}
		// apply writes to disk in the background; reads on the same preferences see the new value
		// at once.
		editor.apply();
	}

	/** The value saved under key, of the type of defaultObject (a String, Integer, Boolean, Float or Long). */
	public Object getParam(String key, Object defaultObject) {
		// The default's type picks the getter. A stored value of another type throws
		// ClassCastException.
		if (defaultObject instanceof Integer) {
			return mPreferences.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return mPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return mPreferences.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return mPreferences.getLong(key, (Long) defaultObject);
		}
		// A default of any other non-String type fails this cast.
		return mPreferences.getString(key, (String) defaultObject);
	}

	/** An object saved with {@link #saveParam(String, Object)}, or null. */
	public Object getObject(String key) {
		String str = mPreferences.getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			// A value saved as a plain string does not decode, and this throws a RuntimeException.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String serialize(Object obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isLogin() {
		return mPreferences.getBoolean(KEY_LOGIN, false);
	}

	public void setLogin(boolean isLogin) {
		saveParam(KEY_LOGIN, isLogin);
	}

	/** Whether the guide pages have not been seen yet for this app version. */
	public boolean isFirstNavigation(String versionName) {
		// This stays true until it is set to false for that version.
		return mPreferences.getBoolean(KEY_FIRST_NAVIGATION + versionName, true);
	}

	public void setFirstNavigation(String versionName, boolean isFirst) {
		saveParam(KEY_FIRST_NAVIGATION + versionName, isFirst);
	}
}
