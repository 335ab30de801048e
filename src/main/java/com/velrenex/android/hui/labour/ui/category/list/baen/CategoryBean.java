/*
 * Common row state for category entries: whether the entry is a group, whether it is expanded, and
 * its parent's id and title.
 */
package com.velrenex.android.hui.labour.ui.category.list.baen;

public class CategoryBean {
	public boolean isGroup;//是否为父id
	public boolean isExpand;//子id是否展开
	public String parentId;//有子id的父选项的id
	public String parentTitle;
}
