/*
 * Form payload for publishing a league post; CompanyLeagueActivity fills it and serializes it to
 * JSON, leaving company name, member name and cell phone unset.
 */
package com.velrenex.android.hui.League.mode.request;

public class PublishLeagueData {

    public String league_title;
    public String location_country;
    public String location_city;
    public String location_province;
    public String league_main_cert_type;
    public String league_sub_cert_type;
    public String league_register_type;
    public String league_salary;
    public String league_company_name;
    public String league_member_name;
    public String league_member_mail;
    public String league_member_wechat;
    public String league_member_cell_phone;
}
