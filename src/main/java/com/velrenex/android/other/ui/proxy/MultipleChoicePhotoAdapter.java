/*
 * Draws the photo grid. An empty string is the add cell, which opens the picker; every other item
 * is an image, and a long press removes it.
 */
package com.velrenex.android.other.ui.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrenex.android.R;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * 上传图片的宫格：空串项是"添加"格，点它选图；长按已有图片删除
 */
public class MultipleChoicePhotoAdapter extends CommonAdapter<String> {

	private MultipleUploadImageProxy mProxy;
	private int mAddIconRes;

	public MultipleChoicePhotoAdapter(Context context, List<String> images, int itemLayoutId,
			MultipleUploadImageProxy proxy) {
		super(context, images, itemLayoutId, false);
		mProxy = proxy;
		// The smaller layout gets the smaller add icon; any other layout gets the default icon.
		mAddIconRes = itemLayoutId == R.layout.grid_upload_chid_item_smaller ? R.drawable.default_upload_icon_smaller
				: R.drawable.default_upload_icon;
	}

	@Override
	public void convert(ViewHolder holder, final String item, int position) {
		if (TextUtils.isEmpty(item)) {
			holder.setImageResource(R.id.userFace, mAddIconRes);
			holder.setItemClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProxy.selectPhoto();
				}
			});
			// Each branch clears the other branch's handler, because a row view may be reused for
			// a different item.
			holder.getConvertView().setOnLongClickListener(null);
			return;
		}
		holder.setImageByUrl(R.id.userFace, item);
		holder.setItemClick(null);
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The proxy ignores the removal while it is disabled.
				mProxy.removeImage(item);
				return true;
			}
		});
	}
}
