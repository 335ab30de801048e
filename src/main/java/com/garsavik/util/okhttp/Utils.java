/*
 * Adds map entries to a URL as encoded query parameters, each value turned into text by
 * String.valueOf, so a null value becomes the text null; a null or empty map returns the URL
 * unchanged.
 */
package com.garsavik.util.okhttp;

import android.net.Uri;

import java.util.Map;

public class Utils {

	/** The url with the params added as (encoded) query parameters. */
	public static String appendParams(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		return builder.build().toString();
	}
}
