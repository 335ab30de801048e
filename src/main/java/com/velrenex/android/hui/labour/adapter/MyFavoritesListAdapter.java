/*
 * Binds each favourites entry to a row of item_favorites_list, showing its title, its category
 * label after a fixed prefix, and the date it was added. The extra constructor argument goes
 * straight to the base adapter.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyFavoritesResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class MyFavoritesListAdapter extends CommonAdapter<MyFavoritesResult.MyFavoritesData.MyFavoritesInfo> {

	public MyFavoritesListAdapter(Context context,List<MyFavoritesResult.MyFavoritesData.MyFavoritesInfo> mDatas, Object obj) {
		super(context, mDatas, R.layout.item_favorites_list, obj);
	}

	@Override
	public void convert(ViewHolder holder, MyFavoritesResult.MyFavoritesData.MyFavoritesInfo item, int position) {
		holder.setText(R.id.info_title, item.info_title);
		// Java string concatenation turns a null info_type_text into the text "null" after the
		// prefix, so the label is never left blank.
		holder.setText(R.id.tv_info_type, "信息类别："+item.info_type_text);
		holder.setText(R.id.tv_favorites_time, item.add_date);
	}

}
