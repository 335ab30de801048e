/*
 * Shows each ListScreeningEntity as a tappable tag in a flow layout and tracks the chosen ones in
 * mSelectTags. Selected tags get white text on one background, others the default text colour on
 * another. A click flips the item's membership and restyles that view directly without rebinding.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.ui.flowlayout.CommonFlowAdapter;

import java.util.ArrayList;

public class ResumeTagAdapter extends
		CommonFlowAdapter<ListScreeningEntity> {

	/**
	 * Membership is tested with contains and dropped with remove, so matching follows
	 * ListScreeningEntity.equals.
	 */
	private ArrayList<ListScreeningEntity> mSelectTags = new ArrayList<ListScreeningEntity>();

	public ResumeTagAdapter(Context context,
			ArrayList<ListScreeningEntity> datas) {
		super(context, datas, R.layout.item_comment_key);
	}

	@Override
	public void convert(FlowHolder holder, final ListScreeningEntity item, int postion) {
		holder.setText(R.id.id_text, item.domain_desc);
		final TextView tagItem = holder.getView(R.id.id_text);
		// Both branches set colour and background, so a bound view never keeps the style of an
		// earlier item.
		if (mSelectTags.contains(item)) {
			tagItem.setTextColor(Color.WHITE);
			tagItem.setBackgroundResource(R.drawable.corners_login_bg);
		} else {
			tagItem.setTextColor(getContext().getResources().getColor(
					R.color.defualt_text_color));
			tagItem.setBackgroundResource(R.drawable.corners_tag_bg);
		}
		tagItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures item and tagItem, so a click toggles only this item and
				// restyles only this view.
				if (mSelectTags.contains(item)) {
					tagItem.setTextColor(getContext().getResources().getColor(
							R.color.defualt_text_color));
					tagItem.setBackgroundResource(R.drawable.corners_tag_bg);
					mSelectTags.remove(item);
				}else{
					tagItem.setTextColor(Color.WHITE);
					tagItem.setBackgroundResource(R.drawable.corners_login_bg);
					mSelectTags.add(item);
				}
			}
		});

	}

	public void setSelectTags(ArrayList<ListScreeningEntity> tags) {
		// Keeps the caller's list itself, so later clicks add to and remove from that same list;
		// set it before binding so the first draw shows it.
		this.mSelectTags = tags;
	}

	public ArrayList<ListScreeningEntity> getSelectTags() {
		return mSelectTags;
	}

}
