/*
 * Plain data holder for one project entry: name, skill, images, industry, source, start,
 * employment details, status text and sign-up count.
 */
package com.velrenex.android.other.mode;

public class Active {
	public int project_id;
	public String project_name;
	public String project_skill;
	public String project_images;
	public String project_industry;
	public String project_from;
	public String project_start;
	public String project_employ_type;
	public int project_employ;
	public String project_status_text;
	public int sign_up_count;
}
