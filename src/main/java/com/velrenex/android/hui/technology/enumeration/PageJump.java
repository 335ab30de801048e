package com.velrenex.android.hui.technology.enumeration;

/**
 * Where to go next; DEFALUT keeps its spelling and covers the no-target case.
 */
public enum PageJump {
		DEFALUT,
		BACK,//直接返回上一页
		BOSS_DEMAND_DETAIL,//跳转老板需求详情页
		BOSS_ORDER_DETAIL,//老板订单详情
		BOSS_ORDER_LIST,//老板订单列表
		INSURANCE_LIST;
	}
