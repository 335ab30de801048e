/*
 * Response model for the defaults of an insurance form: default insured people, policy holder name
 * and phone, default area, a list of Select options and all companies as selectable buttons.
 * addSelectNo appends a Select named "无" to data.select, and nameIsNo detects such an entry, so
 * callers can offer and recognise one extra option beyond the returned items.
 */
package com.velrenex.android.hui.insurance.mode;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.insurance.bean.InsuranceMember;
import com.velrenex.android.hui.insurance.bean.MultipleSelectButtonBean;

import java.util.ArrayList;

public class InsuranceMemberResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 参保人和其他参数
     */
    public InsuranceMemberData data;

    public class InsuranceMemberData {

        /**
         * 默认及格式文本
         */
        public String default_text;
        /**
         * 温馨提示
         */
        public String company_text;
        /**
         * 公司搜索关键词
         */
        public String insurant_company_value;
        /**
         * 国家地区，用于搜索公司
         */
        public String insurant_country;
        /**
         * 默认参保区域
         */
        public String default_insurant_area;
        /**
         * 默认参保区域
         */
        public ArrayList<String> default_insurant_area_value;
        /**
         * 默认参保人
         */
        public ArrayList<InsuranceMember> default_list;
        /**
         * 默认投保人姓名
         */
        public String default_policy_holder_name;
        /**
         * 默认投保人电话
         */
        public String default_policy_holder_phone;
        /**
         * 某险种
         */
        public ArrayList<Select> select;
        /**
         * 所有保险公司
         */
        public ArrayList<MultipleSelectButtonBean> company;

    }

    public class Select {
        public String name;
        public String order_id;

        public boolean nameIsNo() {
            // Compares by content, so any Select named "无" matches, not only the one from
            // addSelectNo; name must be non-null when this is called.
            return name.equals("无") ? true : false;
        }

    }

    /**
     * Requires data and data.select to be non-null; the appended entry keeps a null order_id.
     */
    public void addSelectNo() {
        Select selectNo = new Select();
        selectNo.name = "无";
        data.select.add(selectNo);
    }
}
