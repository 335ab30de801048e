/*
 * Carries topic-list filters: main and sub industry, main and sub skill, search keyword and sort.
 */
package com.velrenex.android.hui.costing.mode.request;

public class ThemeListFilter {
	public String topic_main_industry;
	public String topic_sub_industry;
	public String topic_main_skill;
	public String topic_sub_skill;
	public String search_key;
	public String sort;
}
