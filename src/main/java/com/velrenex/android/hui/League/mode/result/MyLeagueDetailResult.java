/*
 * Response model for the current user's own league post detail, with the same title, salary,
 * location, certificate, contact, comment and share fields as the public detail.
 */
package com.velrenex.android.hui.League.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ShareBean;

import java.util.ArrayList;

/**
 * 我的企业求职详情
 */
public class MyLeagueDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public LeagueDetail data;

    /**
     * Matches LeagueDetailResult.LeagueDetail field for field except that it has no payment_type.
     */
    public class LeagueDetail {

        public String league_title;//职位名称
        public String league_company_name;//公司名称
        public String league_salary;//薪资
        public String league_register_text;//注册类型
        public String league_update_date;//更新日期
        public String league_cert_text;//认证状态
        public String league_location_place;//工作地点
        public ArrayList<Comment> comment;//评论
        public int is_favorite;//是否收藏
        public int is_buying;//是否购买
        public ShareBean share;//分享内容
        public String league_member_name;//联系人
        public String league_member_cell_phone;//联系电话
        public String league_member_wechat;//微信
        public String league_member_mail;//邮箱

    }
}
