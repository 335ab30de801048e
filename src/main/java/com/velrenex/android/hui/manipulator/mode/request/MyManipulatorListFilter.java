package com.velrenex.android.hui.manipulator.mode.request;

/**
 * Holds the same two string fields as ManipulatorListFilter.
 */
public class MyManipulatorListFilter {
	
	public String info_status;//状态 (0 待审核 1 已通过 2 审核未通过 3 已删除)
	public String sort;//排序条件，0 默认推荐；1、发布信息数量；2、平均价格；3、发布时间
}
