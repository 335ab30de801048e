/*
 * Response wrapper for the current user's own operator posts. Each listed entry carries id, device
 * text, title, add date and status text.
 */
package com.velrenex.android.hui.manipulator.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class MyManipulatorListResult extends BaseResult{
	
	private static final long serialVersionUID = 1L;
	
	public MyManipulatorList data;
	
	public class MyManipulatorList{
		public ArrayList<MyManipulator> list;
	}
	
	/**
	 * Carries display-ready strings, including the status as text rather than a code.
	 */
	public class MyManipulator{
		public String id;//信息标识
		public String device_type_text;//操作员设备类型
		public String info_title;//信息标题
		public String add_date;//信息添加时间
		public String info_status_text;//信息状态文字描述 已通过/审核不通过/待审核/已下架 之类的
	}
}
