/*
 * Static helpers for BaseCategoryListAdapter: one marks each top-level entry as a group and copies
 * its value and description into its children, the other flattens the groups, plus the children of
 * each expanded group, into the rows to show.
 */
package com.velrenex.android.hui.labour.ui.category.list.util;

import com.velrenex.android.hui.labour.ui.category.list.baen.CategoryBean;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryDataUtil {
	/**
	 * 将数据进行序列化
	 */
	public static List<ListScreeningEntity> serializedData(List<ListScreeningEntity> datas) {
		// Changes the given entries in place and returns the same list; every group's children
		// list must be non-null.
		for (ListScreeningEntity group : datas) {
			group.isGroup = true;
			List<ListScreeningEntity> childrens = group.children;
			for (ListScreeningEntity child : childrens) {
				child.parentId = group.domain_value;
				child.parentTitle = group.domain_desc;
			}
		}
		return datas;
	}
	
	/*
	 * 过滤出可见的item
	 */
	 public static ArrayList<CategoryBean> filterVisibleNodes(List<ListScreeningEntity> allNodes) {
		ArrayList<CategoryBean> visibleNodes = new ArrayList<CategoryBean>();
		// Only entries flagged isGroup are read at this level; children are added only through an
		// expanded group, right after it.
		for (CategoryBean node : allNodes) {
			if (node.isGroup) {
				ListScreeningEntity group = (ListScreeningEntity) node;
				visibleNodes.add(group);
				if (group.isExpand) {
					for (int i = 0; i < group.children.size(); i++) {
						visibleNodes.add(group.children.get(i));
					}
				}
			}
		}
		return visibleNodes;
	}
}
