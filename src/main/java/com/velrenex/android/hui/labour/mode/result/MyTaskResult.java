/*
 * Response listing the member's unfinished reward tasks, each with a name, coin reward and claim
 * flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class MyTaskResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MyTaskData data;

	public class MyTaskData {
		public ArrayList<MyTaskBean> task;// 没完成的任务

		public class MyTaskBean {

			public String reward_name; // 名称（如：身份认证）

			public String reward_coin; // 金币福利

			/**
			 * Held as the text "1" or "0", not an int like the other flags in these results.
			 */
			public String can_it_reward; // 是否可领取奖励福利（1：可以，0：否）
		}
	}
}
