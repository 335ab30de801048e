/*
 * Plain holder for a push message's id, type and uid strings.
 */
package com.velrenex.android.hui.labour.mode;

public class PushBean {

	/**
	 * 推送
	 */
	public String id;
	public String type;
	public String uid;
	
}
