/*
 * Serializable holder for a share's link, title, text content and image string.
 */
package com.velrenex.android.hui.labour.mode;

import java.io.Serializable;

public class ShareBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/** 
	 * 分享
	 */
	public String share_url;
	public String share_title;
	public String share_content;
	public String share_image;
	
}
