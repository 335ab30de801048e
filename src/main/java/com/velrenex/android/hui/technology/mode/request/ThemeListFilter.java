/*
 * Filter for a theme list: nested industry lists, a skill list, a sort key and search text.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

public class ThemeListFilter {

	public ArrayList<ArrayList<String>> industry ; //产业
	public ArrayList<String> skill; //技能
	public String sort ;  //：最新发布:publish_date  浏览量：topic_views 转发量：topic_retweets',
	public String searchContent;
}
