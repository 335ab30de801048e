/*
 * Filters the full order list; order_type starts as "0", the all-orders code, so an untouched
 * filter asks for every type.
 */
package com.velrenex.android.hui.labour.mode.request;

public class WokerAllOrderListFilter {

	public String order_status; // 记录状态(见注1),记录的当前状态

	public String order_type = "0";//0：全部1：接受的订单(我接单的)2：发送的订单（企业发单的）3：我进行中的任务（企业发单的） 4：我完成的任务(我接单的)
}
