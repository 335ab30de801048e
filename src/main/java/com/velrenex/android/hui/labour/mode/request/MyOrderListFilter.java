/*
 * Carries the order type, order status and labour type codes that filter an order list, each held
 * as a string.
 */
package com.velrenex.android.hui.labour.mode.request;

public class MyOrderListFilter {

	public String order_type; //订单类型，默认：全部、1：接受的订单(我接单的)、2：发送的订单（企业发单的）

	public String order_status; //订单状态，默认：全部、1：已完工、2：进行中、3：已成功、4：已取消、5：待评论
	
	public String labour_type; //零工类型，默认：全部、1、零工、2：团队、3：项目
}
