/*
 * Handles one tappable image. It picks a photo from the camera or gallery, compresses it into a
 * file of its own, shows it and uploads it. A tap tells the listener which proxy is active and
 * opens the chooser, and the host must pass onActivityResult to dealActivityResult(). Until the
 * upload reply arrives, the current url is the local path, and isUploadImageSucess() tells whether
 * it is a server url.
 */
package com.velrenex.android.other.ui.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velrenex.android.hui.technology.lisenter.SingleImageCureentListener;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.image.BitmapUtil;
import com.garsavik.util.image.ImageUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 点击图片拍照或从相册选一张，压缩后显示并上传，记下上传得到的地址
 */
public class SingleUploadImageProxy implements View.OnClickListener {

	/**
	 * These request codes are the same for every instance, which is why onClick reports the active
	 * proxy first.
	 */
	public static final int PHOTO_REQUEST_CODE = 1;
	public static final int CAMARE_REQUEST_CODE = 2;
	private static final int UPLOAD_MSG_WHAT = 1;

	protected Context mContext;
	protected ImageView mProxyIv;
	/** 拍照的输出，也是压缩后要上传的图片 */
	protected File mSelectTempImageFile;
	/** 中间图片（裁剪的输出） */
	protected File tempFile;
	private int mUploadType;
	/** 选中图片的本地路径，上传成功后为图片地址 */
	private String mCurrentUploadImageUrl;
	private boolean mIsUploadSucess;
	private SingleImageCureentListener mListener;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MultipleSingleUploadImageResult result = (MultipleSingleUploadImageResult) msg.obj;
			if (result.errcode == 1) {
				// On success the server url replaces the local path. On failure both values stay
				// as uplodImage() set them.
				mCurrentUploadImageUrl = result.data.url;
				mIsUploadSucess = true;
			} else {
				ToastUtil.showToast(result.errmsg, mContext);
			}
		}
	};

	public SingleUploadImageProxy(ImageView proxyIv) {
		this(proxyIv, 4);
	}

	/**
	 * @param uploadType 上传接口的 type
	 */
	public SingleUploadImageProxy(ImageView proxyIv, int uploadType) {
		mProxyIv = proxyIv;
		mContext = proxyIv.getContext();
		mUploadType = uploadType;
		// hashCode() keeps the file names apart when a screen has several proxies.
		String name = "upload_" + hashCode();
		mSelectTempImageFile = new File(FangFuUtil.getPicturesSaveRootDir(), name + ".jpg");
		tempFile = new File(FangFuUtil.getPicturesSaveRootDir(), name + "_temp.jpg");
		mProxyIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 让页面知道之后的 onActivityResult 交给谁
		if (mListener != null) {
			mListener.current(this);
		}
		DialogUtil.showCameraOrPhotoDialog((Activity) mContext, mSelectTempImageFile, PHOTO_REQUEST_CODE,
				CAMARE_REQUEST_CODE);
	}

	public void dealActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the last image and url as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_CODE) {
				photoActivityResult(data);
			}
			if (requestCode == CAMARE_REQUEST_CODE) {
				camareActivityResult();
			}
		}
	}

	protected void photoActivityResult(Intent data) {
		// The gallery Uri is resolved to a file path before compressing.
		String path = ImageUtil.getImageAbsolutePathByUri(mContext, data.getData());
		showAndUpload(Uri.fromFile(new File(path)));
	}

	protected void camareActivityResult() {
		// The camera already wrote to mSelectTempImageFile, so that file is compressed onto
		// itself.
		showAndUpload(Uri.fromFile(mSelectTempImageFile));
	}

	private void showAndUpload(Uri source) {
		// Reads the source and writes the compressed image to mSelectTempImageFile, which is then
		// shown and uploaded.
		BitmapUtil.compressImageFile(source, Uri.fromFile(mSelectTempImageFile));
		mProxyIv.setImageBitmap(BitmapFactory.decodeFile(mSelectTempImageFile.getAbsolutePath()));
		uplodImage(mSelectTempImageFile.getAbsolutePath());
	}

	protected void uplodImage(String path) {
		mCurrentUploadImageUrl = path;
		// Reset first, so a pending or failed upload leaves the local path with the flag false.
		mIsUploadSucess = false;
		RequestParams param = new RequestParams();
		try {
			param.put("file", new File(path));
		} catch (FileNotFoundException e) {
			// A missing file is only logged, and the request is still sent.
			e.printStackTrace();
		}
		param.put("type", String.valueOf(mUploadType));
		// unique is the path with each "/" replaced by "-".
		param.put("unique", path.replace("/", "-"));
		FangFuUtil.sendPostHttpRequest(mContext, mHandler, "/index.php?m=Api&c=Upload&a=multipleUploadImg",
				MultipleSingleUploadImageResult.class, param, UPLOAD_MSG_WHAT);
	}

	public String getCurrentUploadImageUrl() {
		return mCurrentUploadImageUrl;
	}

	/** 已有的图片地址，视为已上传 */
	public void setCurrentUploadImageUrl(String url) {
		mCurrentUploadImageUrl = url;
		// Null or empty counts as not uploaded.
		mIsUploadSucess = !TextUtils.isEmpty(url);
	}

	public boolean isUploadImageSucess() {
		return mIsUploadSucess;
	}

	public void setOnSingleImageCureentListener(SingleImageCureentListener listener) {
		mListener = listener;
	}
}
