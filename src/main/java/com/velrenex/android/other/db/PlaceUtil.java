/*
 * Loads the region table once into a map from parent code to child regions, and hands copies of
 * those child lists to the location menus.
 */
package com.velrenex.android.other.db;

import android.content.Context;

import com.velrenex.android.other.bean.CityItemBean;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区表：assets/region.json 中每行为 [编码, 上级编码, 名称]，省的上级编码为 0
 */
public class PlaceUtil {

	private static HashMap<Integer, ArrayList<CityItemBean>> mChildren;

	/** 下级地区，第一项为"不限" */
	public static ArrayList<CityItemBean> getArea(Context context, int parentId) {
		ArrayList<CityItemBean> list = new ArrayList<CityItemBean>();
		list.add(new CityItemBean(CityItemBean.ALL_ID, "不限"));
		// A new "不限" item is made on each call, so the menus compare it by id, not by identity.
		list.addAll(getAreaNoAll(context, parentId));
		return list;
	}

	public static ArrayList<CityItemBean> getAreaNoAll(Context context, int parentId) {
		ArrayList<CityItemBean> children = load(context).get(parentId);
		// Returns a copy, so callers can change it without touching the cache. An unknown parent
		// or a leaf gives an empty list.
		return children == null ? new ArrayList<CityItemBean>() : new ArrayList<CityItemBean>(children);
	}

	/**
	 * Synchronized so that two first calls do not both parse the file.
	 */
	private static synchronized HashMap<Integer, ArrayList<CityItemBean>> load(Context context) {
		if (mChildren == null) {
			HashMap<Integer, ArrayList<CityItemBean>> children = new HashMap<Integer, ArrayList<CityItemBean>>();
			try {
				InputStream in = context.getAssets().open("region.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads until read() returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				JSONArray rows = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < rows.length(); i++) {
					JSONArray row = rows.getJSONArray(i);
					ArrayList<CityItemBean> list = children.get(row.getInt(1));
					if (list == null) {
						list = new ArrayList<CityItemBean>();
						children.put(row.getInt(1), list);
					}
					// Children keep file order within each parent.
					list.add(new CityItemBean(row.getInt(0), row.getString(2)));
				}
			} catch (Exception e) {
				// On failure mChildren stays null, so the next call tries again.
				throw new RuntimeException("region.json", e);
			}
			mChildren = children;
		}
		return mChildren;
	}
}
