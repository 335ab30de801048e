package com.velrenex.android.hui.technology.mode.request;

public class MineDemandListFilter {

	/**
	 * Numeric codes are kept as strings and sent to the server exactly as given.
	 */
	public String type ; //获取我的名类型: 1为发布记录,2为抢单记录,3为被推荐记录',
	public String sort ; //排序类型 1:最新发布排序 2:折扣排序,
	public String status;
}
