/*
 * Publish response whose data reports, as int codes, whether coins suffice and the payment
 * required.
 */
package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;

/**
 * 我要发布钢材钢铁的返回结果
 * 
 * 
 *
 */
public class PublishEquipmentResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;
	public PublishEquipment data;
	
	public class  PublishEquipment{
		public int is_coin_enough;
		public int require_pay;
	}

}
