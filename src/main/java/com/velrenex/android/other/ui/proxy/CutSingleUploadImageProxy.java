/*
 * Adds a crop step to the single-image upload flow. After a gallery pick or a camera shot, the two
 * result hooks start a crop screen with request code 3 and the set aspect ratio, and the crop
 * writes its output to tempFile. When that crop returns OK, dealActivityResult compresses tempFile
 * into mSelectTempImageFile, shows the decoded bitmap in the proxied ImageView and uploads that
 * file.
 */
package com.velrenex.android.other.ui.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.garsavik.util.image.BitmapUtil;
import com.garsavik.util.image.ImageUtil;

/**
 * 拍照上传
 * @FileName: com.velrenex.android.other.ui.proxy.CutSingleUploadImageProxy.java
 * @Package: com.velrenex.android.other.ui.proxy
 */
public class CutSingleUploadImageProxy extends SingleUploadImageProxy
{
	
	
	/****参数设置变量********/
	private int mAspectX;
	private int mAspectY;

	/******返回值标志变量 *********/
	public static final int PHOTO_ZOOM_REQUEST_COED = 3;

	/**
	 * mAspectX and mAspectY stay at 0 here, and that 0 is passed unchanged to every crop call.
	 */
	public CutSingleUploadImageProxy(ImageView proxyIv, int uploadType)
	{
		super(proxyIv, uploadType);
	}
	
	public CutSingleUploadImageProxy(ImageView proxyIv, int uploadType,int aspectX,int aspectY)
	{
		super(proxyIv, uploadType);
		this.mAspectX=aspectX;
		this.mAspectY=aspectY;
	}

	@Override
	protected void photoActivityResult(Intent data)
	{
		 // The picked image's Uri goes to the crop screen, whose output Uri is tempFile, the file
		 // that dealActivityResult later reads.
		 ImageUtil.startPhotoZoomSafe(mContext, data.getData(), PHOTO_ZOOM_REQUEST_COED,mAspectX,mAspectY,Uri.fromFile(tempFile)) ;
	}

	@Override
	protected void camareActivityResult()
	{
		 // The camera shot is read from mSelectTempImageFile, and the crop writes to tempFile.
		 ImageUtil.startPhotoZoomSafe(mContext, Uri.fromFile(mSelectTempImageFile), PHOTO_ZOOM_REQUEST_COED,mAspectX,mAspectY,Uri.fromFile(tempFile)) ;
	}
	
	
	@Override
	public void dealActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super runs first so the base class still handles its own request codes before the crop
		// code is checked.
		super.dealActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case PHOTO_ZOOM_REQUEST_COED:// 解析选择返回的Bitmap
					// The cropped file is compressed into mSelectTempImageFile, and that file, not
					// tempFile, is what gets shown and uploaded.
					BitmapUtil.compressImageFile(Uri.fromFile(tempFile), Uri.fromFile(mSelectTempImageFile));
					Bitmap bmp = BitmapFactory.decodeFile(mSelectTempImageFile.getAbsolutePath());
					mProxyIv.setImageBitmap(bmp);
					
					uplodImage(mSelectTempImageFile.getAbsolutePath());
					break;
			}
		}
	}


	

}
