/*
 * Serializable holder for one review: an int score, then content, date and member as strings, plus
 * a list of screenshot strings.
 */
package com.velrenex.android.hui.equipment.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论实体类
 * 
 * 
 *
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	public int comment_score;
	public String comment_content;
	public String comment_date;
	public String comment_member;
	/**
	 * 截图
	 */
	public ArrayList<String> comment_image;
	
}
