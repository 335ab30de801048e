/*
 * Describes the user centre page: the member's info, a block of int fields for each centre or
 * section, and share content with title, URL and image.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.MemberInfo;

public class UserCenterResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public UserCenterData data;
    public class  UserCenterData{
        /**
         * MemberInfo comes from the other.base package, so changes to it reach beyond this
         * screen's result.
         */
        public MemberInfo member_info;
        public ZoneInfo zone_info;
        public ShareData share;
    }
    public class ZoneInfo {//是否有专区及数量
        public int worker_center;
        public int expert_center;
        public int team_center;
        public int my_order;
        public int my_publish;
        public int my_task;
        public int trade_record;
        public int my_gold;
        public int my_bank_card;
    }
    public class ShareData {
        public String share_content;
        public String share_title;
        public String share_url;
        public String share_image;
    }

}
