/*
 * One option for the screen menus: the menus display domain_desc, report domain_value, and match
 * options by domain_value.
 */
package com.velrenex.android.hui.technology.mode;

import com.velrenex.android.hui.labour.ui.category.list.baen.CategoryBean;

import java.util.ArrayList;

/**
 * 筛选/字典项：显示文字 domain_desc，提交的值 domain_value，可带下级 children
 */
public class ListScreeningEntity extends CategoryBean {

	public String domain_desc;
	public String domain_value;
	public String domain_unit;
	/**
	 * Second-level options. When this is null or empty, SecondaryMenuView completes on the
	 * first-level pick.
	 */
	public ArrayList<ListScreeningEntity> children;
	public ArrayList<String> domain_ability;
	public ArrayList<String> domain_salary;

	public ListScreeningEntity() {
	}

	public ListScreeningEntity(String domain_desc, String domain_value) {
		this.domain_desc = domain_desc;
		this.domain_value = domain_value;
	}
}
