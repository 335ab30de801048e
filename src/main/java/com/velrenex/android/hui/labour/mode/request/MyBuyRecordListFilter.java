package com.velrenex.android.hui.labour.mode.request;

/**
 * Request filter for the purchase record list; each field is sent as a string code, and a field
 * left null falls back to the default named in its comment.
 */
public class MyBuyRecordListFilter {

	public String info_type; //0：全部 1：零工信息 2：团队信息 3：劳务工信息 4：项目信息

	public String sort; //排序条件，默认：智能排序、1：最新发布、2：最多查看、3：最多收藏
}
