/*
 * Integer codes 1 through 4 for the four types of published need, kept as plain constants.
 */
package com.velrenex.android.hui.technology.enumeration;

/** 发布需求的类型 */
public class PublishNeedType {
	public final static int NEED_CONSULTATION_SERVICE = 1;
	public final static int NEED_PLAN_WRITE = 2;
	public final static int NEED_TENDER = 3;
	public final static int NEED_FIELD_SERVICE = 4;
}
