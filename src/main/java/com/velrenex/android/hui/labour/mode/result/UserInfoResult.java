/*
 * Describes the member's profile: name, phone, birth date, avatar, sex as code and text, native
 * place text and a completeness flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

public class UserInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public UserInfo data;
    public class UserInfo{
        public String member_real_name;
        public String member_cell_phone;
        public String member_birth;
        public String member_avatar;
        /**
         * Int code for sex; member_sex_text carries its display form, unlike WorkerDetail where
         * member_sex is a string.
         */
        public int member_sex;
        public String member_sex_text;
        public String member_native_place_text;
        public int is_account_complete;//资料是否完善
    }
}
