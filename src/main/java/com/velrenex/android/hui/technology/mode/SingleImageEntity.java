/*
 * Serializable image reference made of a URL string plus integer width and height.
 */
package com.velrenex.android.hui.technology.mode;

import java.io.Serializable;

public class SingleImageEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public String url;
	public int width;
	public int height;
}
