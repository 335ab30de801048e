/*
 * Request body for publishing a theme. It holds industry and skill both as values and as display
 * text, and has two image lists, topic_image and topic_images.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

/**发布主题*/
public class PublishThemeRequest {

	public String topic_title;
	public String topic_industry_1;
	
	public String topic_industry_text_1;
	
	public String topic_industry_2;
	
	public String topic_skill_text;
	public String topic_skill;
	
	public String topic_content;
	public String publish_name;
	public String publish_content;
	public ArrayList<String> topic_image;
	
	
	public String topic_industry_text_2; //下级产品系列文字标志
	public String topic_main_industry;
	public String topic_sub_industry;
	public ArrayList<String> topic_images;
	
	public String topic_main_skill;
	public String topic_sub_skill;
	
}
