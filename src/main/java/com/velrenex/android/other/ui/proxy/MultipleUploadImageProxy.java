/*
 * Runs a multi-photo upload grid. mImages is both the grid data and the list of picked images,
 * with an empty add cell at the end while editing is enabled. Picked photos go to a shared helper
 * that uploads them, and each successful upload puts a unique-to-url pair into mUploadMap. The
 * host screen must pass its onActivityResult calls to dealActivityResult().
 */
package com.velrenex.android.other.ui.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.velrenex.android.R;
import com.velrenex.android.activity.SelectPhotoActivity;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多图上传宫格：选图后逐张上传（FangFuUtil.dealPhotoResult），上传得到的地址按 unique 记下
 */
public class MultipleUploadImageProxy {

	public static final int SELECT_PHOTO_REQUEST_CODE = 0x0110;
	private static final int UPLOAD_MSG_WHAT = 1;

	private Context mContext;
	/** 显示的图片：本地路径或图片地址，可添加时最后为空串 */
	private ArrayList<String> mImages = new ArrayList<String>();
	/** unique（路径中的"/"换成"-"） -> 上传后的地址 */
	private HashMap<String, String> mUploadMap = new HashMap<String, String>();
	private MultipleChoicePhotoAdapter mAdapter;
	private int mCanChooseNumber = 9;
	private boolean mIsEnable = true;

	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the proxy.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MultipleSingleUploadImageResult result = (MultipleSingleUploadImageResult) msg.obj;
			// errcode 1 means success. Otherwise the server message is shown and no url is stored.
			if (result.errcode == 1) {
				mUploadMap.put(result.data.unique, result.data.url);
			} else {
				ToastUtil.showToast(result.errmsg, mContext);
			}
		}
	};

	public MultipleUploadImageProxy(GridView gridView) {
		this(gridView, R.layout.grid_upload_chid_item);
	}

	public MultipleUploadImageProxy(GridView gridView, int itemLayoutId) {
		mContext = gridView.getContext();
		mImages.add("");
		mAdapter = new MultipleChoicePhotoAdapter(mContext, mImages, itemLayoutId, this);
		gridView.setAdapter(mAdapter);
	}

	void selectPhoto() {
		// Minus the add cell. For example, a limit of 9 with 3 images (size 4) lets the picker
		// take up to 6 more.
		int count = mImages.size() - 1;
		if (count >= mCanChooseNumber) {
			ToastUtil.showToast("最多只能上传" + mCanChooseNumber + "张", mContext);
			return;
		}
		// The picker reads its limit from a static field, and the grid's context must be an
		// Activity for the cast.
		SelectPhotoActivity.mSelectMaxCount = mCanChooseNumber - count;
		((Activity) mContext).startActivityForResult(new Intent(mContext, SelectPhotoActivity.class),
				SELECT_PHOTO_REQUEST_CODE);
	}

	void removeImage(String image) {
		if (mIsEnable) {
			mImages.remove(image);
			// The key has the same form as in mUploadMap: the path with each "/" replaced by "-".
			mUploadMap.remove(image.replace("/", "-"));
			mAdapter.notifyDataSetChanged();
		}
	}

	public void dealActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			FangFuUtil.dealPhotoResult(mHandler, mContext, data, mImages, mUploadMap, UPLOAD_MSG_WHAT, mAdapter);
		}
	}

	/** 已上传图片的地址 */
	public ArrayList<String> getUploadImageUrls() {
		return FangFuUtil.getImageList(mImages, mUploadMap);
	}

	public void setUploadImageUrls(ArrayList<String> urls) {
		mImages.clear();
		if (urls != null) {
			mImages.addAll(urls);
		}
		setEnable(mIsEnable);
	}

	/** 不可编辑时去掉"添加"格，也不能删除 */
	public void setEnable(boolean enable) {
		mIsEnable = enable;
		// remove("") drops one add cell, so adding it back puts it last.
		mImages.remove("");
		if (enable) {
			mImages.add("");
		}
		mAdapter.notifyDataSetChanged();
	}

	public void setCanChooseNumber(int number) {
		mCanChooseNumber = number;
	}
}
