package com.velrenex.android.hui.equipment.mode.request;

/**
 * 我的装备租赁的筛选条件
 * 
 * 
 *
 */
public class MyEquipmentListFilter {
	/**
	 * 信息状态 all rent transfer buy rent_gg transfer_gg
	 */
	public String info_type;
	
	/**
	 * 0=下架，全部筛选时才会使用
	 */
	public String info_status;

}
