/*
 * Response listing the member's own posted project entries. Each entry carries id, title, date,
 * skill text, status text and a numeric info_type.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MyProjectListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyProjectList data;

	/**
	 * Serializable so one entry can be passed on when opening its detail.
	 */
	public class MyProjectInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String id;

		public String info_title; // 标题

		public String add_date; // 发布日期

		public String info_skill_text; // 对应技能

		public String info_status_text;// 状态文字描述

		public int info_type;
	}

	/**
	 * Only the list is carried, with no paging fields.
	 */
	public class MyProjectList {
		public ArrayList<MyProjectInfo> list;
	}
}
