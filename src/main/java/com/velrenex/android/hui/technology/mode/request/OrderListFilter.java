package com.velrenex.android.hui.technology.mode.request;

/**获取订单列表过滤条件*/
public class OrderListFilter {

	
	/**
	 * Left empty, the default of all order types applies.
	 */
	public String order_type;  //0-专家,1-需求,2-技能,空为默认: 所有的 
	public String order_status;//1 待接单 2 待确认接单3 正在进行4 待款 待确认需求/专家添加了一个订单状态5 待确认，专家添加了一个订单状态用于确认需求6 结束用户确认 end
	public String sort ; //排序类型 expire 过期时间排序 string
}
