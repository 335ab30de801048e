/*
 * Upload response; data pairs the unique key sent with the upload with the stored image's url.
 */
package com.velrenex.android.other.ui.proxy;

import com.velrenex.android.base.BaseResult;

/**
 * Upload/multipleUploadImg 的返回：data.unique 为上传时带的 unique，data.url 为图片地址
 */
public class MultipleSingleUploadImageResult extends BaseResult {

	public UploadImage data;

	public class UploadImage {
		public String unique;
		public String url;
	}
}
