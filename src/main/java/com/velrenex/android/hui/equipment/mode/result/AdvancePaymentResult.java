package com.velrenex.android.hui.equipment.mode.result;

import com.velrenex.android.base.BaseResult;

public class AdvancePaymentResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public AdvancePayment data;
	
	/**
	 * Non-static inner class; a JSON mapper has to support inner classes to build it.
	 */
	public class  AdvancePayment{

		/**
		 * 信息ID
		 */
		public String id;
		/**
		 * 11-求购   12-转让   13-求租   14-租赁    16-人才   17-钢材钢铁   18-团队拼装
		 */
		public int payment_type;
		public int require_pay;
		public int uid;
		
		/**
		 * 是否积分够支付   1:够  0:不够
		 */
		public int is_coin_enough;
		
		
	}
	
}
