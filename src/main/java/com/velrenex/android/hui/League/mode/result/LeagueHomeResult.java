/*
 * Home-screen response grouping league entries into a company list and an individual list, with an
 * ad list typed by a labour-module home result class.
 */
package com.velrenex.android.hui.League.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult;

import java.util.ArrayList;

public class LeagueHomeResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public LeagueHomeData data;


    public class LeagueHomeData {
        public ArrayList<League> company_list;

        public ArrayList<HomeForntResult.HomeFornt.HomeAdServiceTeamInterview> ad_list;
        public ArrayList<League> individual_list;

    }

    /**
     * Summary row of one league post; LeagueListResult reuses it as the element type of its data
     * list, so any field change here affects both responses.
     */
    public class League {

        public String league_id;//求职id
        public String league_title;//求职标题
        public int league_type;
        public String league_add_date;//发布日期
        public String league_location_text;//求职地址
        public String league_salary_text;//年薪
        public String league_member_name;//求职人姓名
        public String league_status_text;//求职状态
        public String league_cert_type_text;//分类
        public int is_certification;
    }
}
