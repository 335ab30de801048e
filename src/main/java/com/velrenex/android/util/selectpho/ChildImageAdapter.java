/*
 * Grid adapter for a photo picker that toggles image paths in one static selected list, capped at
 * SelectPhotoActivity.mSelectMaxCount. It keeps a "selected (n/max)" text in step with that list.
 * convert resets each cell to unselected and installs a click toggle. It then marks the cell
 * selected if its path is in the list and starts the image load.
 */
package com.velrenex.android.util.selectpho;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.activity.SelectPhotoActivity;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.SquareImageView;
import com.garsavik.util.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChildImageAdapter extends CommonAdapter<String> {

	/**
	 * Static, so the selection is shared by every instance and outlives any one adapter.
	 */
	public static ArrayList<String> mSelectedImage = new ArrayList<String>();
	private TextView mSelectCountInstruction;
	
	public ChildImageAdapter(Context context, List<String> mDatas, int itemLayoutId,TextView selectCountInstruction){
		super(context,mDatas,itemLayoutId,false);
		mSelectCountInstruction = selectCountInstruction;
		// Shows the count as soon as the adapter is built, which reflects picks kept from earlier
		// adapters.
		mSelectCountInstruction.setText("已选择（" + mSelectedImage.size() + "/"
				+ SelectPhotoActivity.mSelectMaxCount + "）");
	}
	@Override
	public void convert(ViewHolder helper, final String item,final int position) {
		//取得ImageView 清除彩色滤镜
		final SquareImageView myImageView = (SquareImageView) helper.getView(R.id.id_item_image);
		// Cells are reused, so the mark is reset here before the list is checked again below.
		helper.setImageResource(R.id.id_item_select,R.drawable.picture_unselected);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		myImageView.setColorFilter(null);
		
		//设置OnClickLisenter
		myImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Paths are compared with equals; the contains check keeps a path from being
					// added twice.
					if (mSelectedImage.contains(item)) {
						mSelectedImage.remove(item);
						mSelect.setImageResource(R.drawable.picture_unselected);
					} else {

						// With a max of 9 and 9 already chosen, a tenth tap shows the toast and
						// adds nothing.
						if (mSelectedImage.size() >= SelectPhotoActivity.mSelectMaxCount) {
							ToastUtil.showToast("最多只能上传"+SelectPhotoActivity.mSelectMaxCount+"张", mContext);
							return;
						}
						mSelectedImage.add(item);
						mSelect.setImageResource(R.drawable.picture_selected);
					}

					// The counter is refreshed after both adding and removing.
					mSelectCountInstruction.setText("已选择（" + mSelectedImage.size() + "/"
							+ SelectPhotoActivity.mSelectMaxCount + "）");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		//设置选中状态
		if (mSelectedImage.contains(item)) {
			mSelect.setImageResource(R.drawable.picture_selected);
		}

		//设置ImageView的内容
		ImageUtil.getInstance(mContext).display(myImageView, item);

	}


}
