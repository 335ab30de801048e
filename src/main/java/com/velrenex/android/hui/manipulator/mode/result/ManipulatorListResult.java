/*
 * Response wrapper for a page of operators, where data.list holds the entries. Each entry carries
 * map coordinates, display text, fee, location and two int flags.
 */
package com.velrenex.android.hui.manipulator.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class ManipulatorListResult extends BaseResult{
	
	private static final long serialVersionUID = 1L;
	
	public ManipulatorList data;
	
	/**
	 * Non-static inner class, so an instance needs an enclosing ManipulatorListResult.
	 */
	public class ManipulatorList{

		public ArrayList<Manipulator> list;
	}
	
	public class Manipulator{

		public String id;
		public double lat;
		public double lng;
		public String title;
		public String member_name;//昵称
		public String device_type_text;//设备类型文字
		public String op_fee;//操作员费用
		public String op_location;//操作员位置
		public int op_type;// 操作员列表类型(1推荐操作员)
		public int is_account_certification;//是否已经实名认证

	}
}
