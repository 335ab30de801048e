/*
 * One region entry used by the location menus; the id doubles as the reported region code.
 */
package com.velrenex.android.other.bean;

/**
 * 地区表的一行：id 即行政区划代码，id 为 -1 的是"不限"选项
 */
public class CityItemBean {

	public static final int ALL_ID = -1;

	private int id;
	private String name;

	public CityItemBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 上传给服务端的地区编码 */
	public String getCityCode() {
		// The "不限" entry would give "-1", so callers filter it out with isEqualsAll().
		return String.valueOf(id);
	}

	public boolean isEqualsAll() {
		return id == ALL_ID;
	}
}
