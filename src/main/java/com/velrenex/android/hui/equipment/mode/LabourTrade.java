/*
 * Serializable labour listing. Direction and pay kind are int codes, while id, name, phone and
 * value stay strings.
 */
package com.velrenex.android.hui.equipment.mode;

import java.io.Serializable;

/**
 * 租赁找人的情况列表所用实体
 * 
 * 
 *
 */
public class LabourTrade implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1-需求 2-供应
	 */
	public int type;
	
	public String contactPhone;
	
	public String labourId;
	
	public String labourName;
	
	/**
	 * 1-急招 2-日结 3-月结
	 */
	public int labourType;
	
	public String labourValue;
	
}
