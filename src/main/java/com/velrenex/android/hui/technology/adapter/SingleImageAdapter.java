/*
 * Shows a list of images, each loaded from its url through ImageUtil. Tapping an image opens
 * PhotoViewActivity with the full url list and the tapped position. The url list is built once, in
 * the constructor, from mDatas, and every click handler shares it.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.activity.PhotoViewActivity;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.velrenex.android.ui.SelfAdaptionImageView;
import com.garsavik.ui.peanut.list.CommPeanutAdapter;
import com.garsavik.util.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleImageAdapter extends CommPeanutAdapter<SingleImageEntity> {

	private ArrayList<String> mImageList;

	public SingleImageAdapter(Context context, List<SingleImageEntity> mDatas) {
		super(context, mDatas, R.layout.item_single_image_list);
		initImageList();
	}

	/**
	 * The list is built only once, at construction. The positions sent on click index into this
	 * list, so they match the rows only as long as mDatas is not changed afterwards.
	 */
	private void initImageList() {
		mImageList = new ArrayList<String>();
		for (SingleImageEntity item : mDatas) {
			mImageList.add(item.url);
		}
	}

	@Override
	public void convert(final int position, ViewHolder holder, SingleImageEntity bean) {
		SelfAdaptionImageView image = (SelfAdaptionImageView) holder.getView(R.id.image_view);
		ImageUtil.getInstance(mContext).display(image, bean.url);
		// A fresh listener is attached on every bind, so a recycled row always carries the
		// position it currently shows. For example, tapping the third row sends 2 with the whole
		// url list.
		holder.setOnClick(R.id.image_view, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("CURRENT_POINT_KEY", position);
				intent.putStringArrayListExtra("image_url_list_key", mImageList);
				mContext.startActivity(intent);
			}
		});
	}
}
