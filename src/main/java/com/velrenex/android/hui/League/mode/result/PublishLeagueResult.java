/*
 * Response carrying a publishable league post: the raw codes the form sends back, their display
 * texts, and the integer flags that decide which actions the screen offers.
 */
package com.velrenex.android.hui.League.mode.result;

import com.velrenex.android.base.BaseResult;

/**
 * 企业求职发布返回数据
 */

public class PublishLeagueResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public PublishLeague data;

    public class PublishLeague {

        public String league_id;//发布的求职信息ID
        public String league_title;//发布的求职信息标题
        /**
         * The location, certificate, register and salary values here are codes that
         * CompanyLeagueActivity loads back into its selector dialogs, while the *_text and place
         * fields are only displayed.
         */
        public String league_location_country;
        public String league_location_city;
        public String league_location_province;
        public String league_location_place;
        public String league_main_cert_type;
        public String league_sub_cert_type;
        public String league_register_type;
        public String league_salary;
        public String league_company_name;
        public String league_member_name;
        public String league_member_mail;
        public String league_member_wechat;
        public String league_member_cell_phone;
        public String league_register_text;
        public String league_salary_text;
        public String league_cert_type_text;
        public String league_cert_main_type_text;
        public String league_cert_sub_type_text;
        public String status_long_text;
        /**
         * Each can_it_* flag, like switch_status, is compared with 1 in showDetailInfo. Any other
         * value hides the pay button or switch, or disables editing.
         */
        public int can_it_pay;
        public int can_it_publish;
        public int can_it_switch;
        /**
         * Kept as the activity's pay type and passed to PayUtil.advancePayment.
         */
        public int payment_type;
        public int switch_status;
    }

}
