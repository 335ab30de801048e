/*
 * Request body for a theme reply: author name, content and images.
 */
package com.velrenex.android.hui.technology.mode.request;

import java.util.ArrayList;

/**回复主题*/
public class ReplyThemeRequest {

	public String member_name;
	
	public String reply_content;
	
	public ArrayList<String> reply_image;
}
