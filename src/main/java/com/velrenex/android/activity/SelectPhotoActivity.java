/*
 * Lets the user pick local images into the static list ChildImageAdapter.mSelectedImage, either
 * from a grid filled from MediaStore or by taking or fetching one photo through another app. The
 * grid loads once the read-images permission is held, either at once or after the permission
 * dialog. A camera or gallery result is copied into the external cache directory, added to the
 * list and submitted at once. submit returns a copy of the list and empties it.
 */
package com.velrenex.android.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.selectpho.ChildImageAdapter;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择图片：网格里点选本机图片，或拍照、从系统相册取一张。完成时以 RESULT_OK 返回，
 * "SELECT_IMAGEPATH_KEY" 为所选图片的本地路径列表。
 */
public class SelectPhotoActivity extends BaseActivity {

	/** 最多可选的张数，启动前由调用方设置 */
	public static int mSelectMaxCount = 9;

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_REQUEST_CODE = 2;

	@ViewById(R.id.child_grid)
	private GridView mImageGrid;

	@ViewById(R.id.select_count_instruction)
	private TextView mSelectCountInstruction;

	private Uri mCameraUri;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_select_photo;
	}

	@Override
	public void initTitle() {
		titleBar.setTitle("选择图片");
	}

	@Override
	public void initView() {
		// Cleared on entry as well as in submit, because the list is static and leaving by any
		// other path keeps its entries.
		ChildImageAdapter.mSelectedImage.clear();
		if (canReadImages()) {
			loadImages();
		}
	}

	private static String imagePermission() {
		// From API 33 images are read under READ_MEDIA_IMAGES; older versions use
		// READ_EXTERNAL_STORAGE.
		return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean canReadImages() {
		// Before API 23 permissions are granted at install, so no runtime check is needed.
		return Build.VERSION.SDK_INT < 23 || checkSelfPermission(imagePermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void initData() {
		if (!canReadImages()) {
			requestPermissions(new String[] { imagePermission() }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Checks the permission again instead of reading grantResults, so a refusal leaves the
		// grid empty.
		if (canReadImages()) {
			loadImages();
		}
	}

	/** 本机图片，新的在前 */
	private void loadImages() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		mImageGrid.setAdapter(new ChildImageAdapter(this, paths, R.layout.grid_select_photo_chid_item,
				mSelectCountInstruction));
	}

	@OnClick(R.id.photo_camre)
	private void takePhoto() {
		// An empty MediaStore row gives the camera app a content URI to write into; it is kept for
		// onActivityResult.
		mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		startForImage(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri),
				CAMERA_REQUEST_CODE);
	}

	@OnClick(R.id.image_depot)
	private void openGallery() {
		startForImage(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST_CODE);
	}

	private void startForImage(Intent intent, int requestCode) {
		// The camera and gallery each add one image, so both are refused once the list is full,
		// for example at 9 of 9.
		if (ChildImageAdapter.mSelectedImage.size() >= mSelectMaxCount) {
			showToast("最多只能上传" + mSelectMaxCount + "张");
			return;
		}
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的应用，请在下方图片中选择");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera writes to the URI passed in, so the kept one is read; the gallery puts its
		// choice in data.
		Uri uri = requestCode == CAMERA_REQUEST_CODE ? mCameraUri : data.getData();
		// Copying gives the caller a plain file path whatever the source URI; the time stamp keeps
		// file names apart.
		File file = new File(getExternalCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			showToast("图片读取失败");
			return;
		}
		// One image finishes the screen, and grid picks made before it are sent along with it.
		ChildImageAdapter.mSelectedImage.add(file.getAbsolutePath());
		submit();
	}

	@OnClick(R.id.select_photo_submit)
	private void submit() {
		Intent data = new Intent();
		data.putStringArrayListExtra("SELECT_IMAGEPATH_KEY", new ArrayList<String>(ChildImageAdapter.mSelectedImage));
		// The copy is taken first, because the shared list is emptied right after.
		ChildImageAdapter.mSelectedImage.clear();
		setResult(RESULT_OK, data);
		AppManagerUtil.instance().finishActivity(this);
	}
}
