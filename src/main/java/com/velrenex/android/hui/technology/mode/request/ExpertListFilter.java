/*
 * Filter for an expert list; outside defaults to "0" unless the caller sets it.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

/**获取专家列表过滤条件*/
public class ExpertListFilter {
	public ArrayList<ArrayList<String>> industry ; //产业
	public String outside="0";
	public ArrayList<String> area ; //区域
	public String skill;
	
}
