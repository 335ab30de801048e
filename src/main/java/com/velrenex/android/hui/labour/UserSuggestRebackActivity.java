/*
 * Feedback screen where the user types up to 50 characters and may attach one picture from the
 * gallery or camera. A TextWatcher keeps a remaining-character counter current. onActivityResult
 * decodes the picture into bmp and shows it; on submit it is scaled, saved to a temp file on
 * external storage and posted with the text. A successful reply closes the screen and deletes that
 * file.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.image.ImageUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;

public class UserSuggestRebackActivity extends TianTianBaseRequestUrlActivity
		implements TextWatcher {
	/**
	 * Holds the picked or captured picture until submit; null means no image is attached.
	 */
	private Bitmap bmp;

	// 相册图片 选择
	public static final int PHOTO_REQUEST_CODE = 1;
	// 相机 选择
	public static final int CAMRE_REQUEST_CODE = 2;

	private static final int SUBMIT_SUGGEST_CONTENT_MSGWHAT = 1;

	/** 文件路径 */
	public File sdcardImageTempFile;

	@ViewById(R.id.user_suggest_content)
	private GeneralEditText mSuggestContent;

	/** 输入内容长短提示 */
	@ViewById(R.id.input_length)
	private TextView mInputLengthTv;

	/** 上传图片 */
	@ViewById(R.id.suggest_image)
	private ImageView mSuggestIv;

	@Override
	public void initTitle() {
		titleBar.setTitle("意见反馈");
	}

	@Override
	public void initView() {
		mSuggestContent.addTextChangedListener(this);
	}

	@Override
	public void initData() {
		// Camera captures are written to this file and the scaled upload is later saved over it,
		// so one path serves both steps.
		sdcardImageTempFile = new File(
				Environment.getExternalStorageDirectory(), "image.jpg");
	}

	@Override
	public void serviceResult(Message msg) {
		BaseResult result = (BaseResult) msg.obj;
		// On success the screen closes and the temp image is deleted; the server's message is
		// shown whatever the outcome.
		if (isNetRequestOK(result)) {
			AppManagerUtil.instance().finishActivity(this);
			GeneralUtil.deleteFile(sdcardImageTempFile);
		}
		showToast(result.errmsg);
	}

	@OnClick(R.id.submit_suggest)
	private void submitSuggestData() {

		// Goes on only when checkIsEmpty returns false, then rejects text longer than 50, the same
		// limit the counter uses.
		if (!mSuggestContent.checkIsEmpty("请输入您的反馈意见")) {
			if (mSuggestContent.lengthLargerThan(50)) {
				showToast("您的内容超过50~");
				return;
			}

			DialogUtil.showProgressDialog(this, "正在玩命提交您的意见");
			param.put("content", mSuggestContent.getTextByTrim());
			if (bmp != null) {
				// The picture is scaled to a width of 800 and written to the temp file, which is
				// then added as the file part of the request.
				bmp = ImageUtil.getBitmapByWidth(bmp, 800);
				ImageUtil.saveBitmapToFile(bmp, sdcardImageTempFile);
				try {
					param.put("file", sdcardImageTempFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			sendPostHttpRequest("/index.php?m=Api&c=Util&a=feedback",
					BaseResult.class, SUBMIT_SUGGEST_CONTENT_MSGWHAT);
		}

	}

	@OnClick(R.id.user_upload_image_rl)
	private void uploadCommImage() {
		DialogUtil.showCameraOrPhotoDialog(this, sdcardImageTempFile,
				PHOTO_REQUEST_CODE, CAMRE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled pick leaves bmp as it was.
		if (resultCode == -1) {
			if (requestCode == PHOTO_REQUEST_CODE) {
				// Gallery picks arrive as a Uri and are resolved to a file path before decoding;
				// camera shots are read back from the temp file given to the dialog.
				Uri uri = data.getData();
				File file = new File(ImageUtil.getImageAbsolutePathByUri(this,
						uri));
				bmp = ImageUtil.getBtimapByFile(file);
			}

			// 如果是直接从相机获取
			if (requestCode == CAMRE_REQUEST_CODE) {
				bmp = ImageUtil.getBtimapByFile(sdcardImageTempFile);
			}
			if (bmp != null) {
				mSuggestIv.setImageBitmap(bmp);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int contentLength = s.length();
		// Shows the characters still allowed, e.g. 42 typed gives 8, while 53 typed gives -3 in
		// red.
		int inputLength = 50 - contentLength;
		if (inputLength < 0) {
			mInputLengthTv.setTextColor(Color.RED);
		} else {
			mInputLengthTv.setTextColor(Color.parseColor("#535353"));
		}
		mInputLengthTv.setText(new StringBuilder()
				.append(inputLength).toString());
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_suggest_reback;
	}

}
