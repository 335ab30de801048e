/*
 * Serializable holder that pairs a short link with its long form and a type string.
 */
package com.velrenex.android.hui.labour.mode;

import java.io.Serializable;

public class LinkConversionBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/** 
	 * 链接转换
	 */
	public String url_short;
	public String url_long;
	public String type;
}
