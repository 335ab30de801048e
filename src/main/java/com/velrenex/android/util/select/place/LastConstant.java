/*
 * Holds process-wide static picker state shared by the place wheel utilities: remembered wheel
 * indices and chosen place names. FromScollViewUtil reads some of these indices as defaults and
 * writes the From indices on every wheel change.
 */
package com.velrenex.android.util.select.place;

public class LastConstant {
	public static int selectResumeProvinceIndex = 0;
	public static int  selectResumeCityIndex = 0;

	public static int selectResumeFromProvinceIndex = 0;
	public static int selectResumeFromCityIndex = 0;
	public static int selectResumeFromAreaIndex = 0;
	public static int selectResumeFromTownIndex = 0;

	public static String selectLocationProviceStr = ""; // 当前搜索用户选择的 所处地点 的 省的位置 
	public static String selectLocationCityStr = ""; //当前搜索用户选择的所处地点的 市的位置
	
	public static String selectFromProviceStr = "";
	public static String selectFromCityStr = "";
	public static String selectFromAreaStr = "";
	public static String selectFromTownStr = "";
	
	public static String locationProvice = "";
	public static String locationCity = "";
 
	/**
	 * Resets every index to 0 and every selection string to empty, while locationProvice and
	 * locationCity keep their values.
	 */
	public static void clearLsatConstant(){
		 selectResumeProvinceIndex = 0;
	     selectResumeCityIndex = 0;

		 selectResumeFromProvinceIndex = 0;
		 selectResumeFromCityIndex = 0;
		 selectResumeFromAreaIndex = 0;
		 selectResumeFromTownIndex = 0;
		 
		selectLocationProviceStr = ""; // 当前搜索用户选择的 所处地点 的 省的位置 
		selectLocationCityStr = ""; //当前搜索用户选择的所处地点的 市的位置
		
	    selectFromProviceStr = "";
		selectFromCityStr = "";
		selectFromAreaStr = "";
		selectFromTownStr = "";
	}

}
