/*
 * Serializable account record of the logged-in member, read back from preferences under
 * "user_info"; is_account_complete equal to 1 marks a complete profile.
 */
package com.velrenex.android.other.base;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int is_account_complete;
    public String member_avatar;// 会员头像
    public String member_cell_phone;// 手机号码
    public String member_location_text;// 会员所在地
    public String member_name;// 会员用户名
    public String uid;// 用户ID
    public int is_account_certification; // 是否实名认证
}
