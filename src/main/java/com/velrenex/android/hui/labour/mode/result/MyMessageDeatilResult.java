/*
 * Response for one message's detail: title, content, date, link and the parameters needed to open
 * the related page.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

//获取消息详情 消息详情
public class MyMessageDeatilResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MessageDetailData data;

	public class MessageDetailData {
		public MessageDetailInfo info;

		public class MessageDetailInfo {
			public String title; // 标题
			public String content; // 内容
			public String add_date; // 消息日期，格式为：yyyy-mm-dd
			/**
			 * May be a partial path that must be joined to the site address before opening.
			 */
			public String link; // 链接入口，连接地址可能信息不完整，需要拼接站点地址
			/**
			 * Carries the id, order_id, user type and uid used to open the related project page.
			 */
			public MessageDetailParam param; // 如果要打开切换项目信息类型界面时需要参数值

			public class MessageDetailParam {
				public String id;
				public String order_id; // 消息的ID
				public int user_type; // 1：个人用户 5：企业用户
				public String uid; // 用户ID
			}
		}
	}
}
