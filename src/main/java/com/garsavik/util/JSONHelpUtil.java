/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.garsavik.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion (Gson).
 */
public class JSONHelpUtil {
	private static final Gson GSON = new Gson();

	public static String toJSON(Object obj) {
		return GSON.toJson(obj);
	}

	public static <T> T parseObject(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
