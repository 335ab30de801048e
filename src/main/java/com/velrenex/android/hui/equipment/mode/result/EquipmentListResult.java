/*
 * Response wrapper that nests the Equipment rows one level deep. Callers read data.list, and both
 * levels stay null unless set.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Equipment;

import java.util.ArrayList;

/**
 * 租赁列表结果
 * 
 * 
 *
 */
public class EquipmentListResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;
	public EquipmentList data;
	
	public class EquipmentList{
		public ArrayList<Equipment> list;
	}
}
