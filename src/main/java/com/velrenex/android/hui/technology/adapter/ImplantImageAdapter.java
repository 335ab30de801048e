/*
 * Binds each SingleImageEntity to an item_implant row by loading its url into the image_view.
 */
package com.velrenex.android.hui.technology.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.SingleImageEntity;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class ImplantImageAdapter extends CommonAdapter<SingleImageEntity> {

    public ImplantImageAdapter(Context context, List<SingleImageEntity> mDatas) {
        super(context, mDatas, R.layout.item_implant);
    }

    @Override
    public void convert(ViewHolder holder, SingleImageEntity item, int position) {
        holder.setImageByUrl(R.id.image_view, item.url);
    }
}
