/*
 * Response wrapper for one operator's detail view. Data carries viewer flags, the ManipulatorInfo
 * record, share data, experience entries and comments. Both nested classes are non-static inner
 * classes, so each instance is tied to an enclosing result object.
 */
package com.velrenex.android.hui.manipulator.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ShareBean;
import com.velrenex.android.hui.manipulator.mode.OpExperience;

import java.util.ArrayList;

public class ManipulatorDetailResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	public ManipulatorDetail data;
	
	public class ManipulatorDetail{
		public int payment_type;//用户对操作员信息是否有查看权限
		public int is_buying;// 是否申请操作员(-1 未登录，需要申请操作员 0 未申请操作员 1 已申请查看操作员信息 )
		public int is_favorite;
		public ManipulatorInfo info;
		public ShareBean share;
		/**
		 * Holds the same OpExperience type that publishing sends, so entries compare by their text
		 * only.
		 */
		public ArrayList<OpExperience> experience;
		public ArrayList<Comment> comment;
	}
	
	public class ManipulatorInfo{
		
		public String id;//信息标识
		public String op_cert;//操作员证书
		public String info_title;//信息标题
		public String device_type_text;//操作员设备类型
		public String op_fee;//操作员费用
		public String age;//操作员年龄
		public String work_age;//操作员工作年限
		/**
		 * Only the coordinates are numeric here. Values such as op_fee, age and work_age arrive as
		 * strings even when they hold numbers.
		 */
		public double lng;
		public double lat;
		public String location_text;//操作员位置
		public String info_desc;//信息介绍
		public String member_cell_phone;//信息发布者手机号
		public String member_real_name;//信息发布者姓名
		public String work_period;//工作周期
		public String work_start_date;//工作时间
	}
}
