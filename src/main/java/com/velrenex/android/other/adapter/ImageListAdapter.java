/*
 * Shows each image URL in a grid cell; a tap on any cell opens PhotoViewActivity with the whole
 * URL list and the tapped index, so the viewer starts on that image.
 */
package com.velrenex.android.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrenex.android.R;
import com.velrenex.android.activity.PhotoViewActivity;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表,点击后进入大图浏览
 */
public class ImageListAdapter extends CommonAdapter<String> {

    public ImageListAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.grid_upload_chid_item);
    }

    @Override
    public void convert(ViewHolder holder, String item, final int position) {
        holder.setImageByUrl(R.id.userFace, item);

        holder.setItemClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> images = (ArrayList<String>) mDatas;
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putStringArrayListExtra("image_url_list_key", images);
                // position is final and captured per bind, so each click listener reports the
                // index of the row it was bound for, even after the holder is reused.
                intent.putExtra("CURRENT_POINT_KEY", position);
                mContext.startActivity(intent);
            }
        });

    }
}
