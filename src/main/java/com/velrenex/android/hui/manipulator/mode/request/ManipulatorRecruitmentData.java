/*
 * Flat request fields for an operator recruitment post. The position is held as lng/lat doubles,
 * and fees, dates, periods and units are held as strings.
 */
package com.velrenex.android.hui.manipulator.mode.request;

public class ManipulatorRecruitmentData {

	public String title;
	public double lng;
	public double lat;
	public String device_main_type;
	public String device_sub_type;
	public String work_start_date;
	public String work_period;
	public String work_period_unit;
	public String op_fee;
	public String op_fee_unit;
	public String work_age;
	public String info_desc;
}
