/*
 * Holds the search criteria for a league list query: location codes, certificate types, league
 * type and status, all as strings.
 */
package com.velrenex.android.hui.League.mode.request;

/**
 * 求职
 */

public class LeagueListFilter {

    //搜索条件
    public String location_country;
    public String location_city;
    public String location_province;
    public String league_main_cert_type;
    public String league_sub_cert_type;
    public String league_type;
    public String league_status;
}
