/*
 * Filter for a demand list, where industry is a list of string lists.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

/**获取需求列表过滤条件*/
public class DemandListFilter {

	public ArrayList<ArrayList<String>> industry ;
	public String sort ;  
	public String cate ;
	public String skill ;
}
