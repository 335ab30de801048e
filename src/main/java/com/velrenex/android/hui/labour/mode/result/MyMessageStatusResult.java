/*
 * Response telling whether new messages exist; new_message holds "-1", "0" or "1" as text, so
 * compare it as a string.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

//是否有新消息
public class MyMessageStatusResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MessageStatusData data;

	public class MessageStatusData {

		public String new_message; //  -1：用户状态异常  0：无 1：有
	}
}
