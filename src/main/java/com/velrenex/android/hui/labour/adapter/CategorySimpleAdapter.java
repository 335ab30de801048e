/*
 * Renders a two-level category list in which group rows and child rows use different layouts. A
 * recycled row is reused only when its tag holds the matching holder type. Group rows show a title
 * and an arrow that points down when expanded and right when collapsed. Child rows are indented
 * and drawn in the highlight colour when their parent id plus value matches the adapter's selected
 * mParentId plus mChildId.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.ui.category.list.BaseCategoryListAdapter;
import com.velrenex.android.hui.labour.ui.category.list.baen.CategoryBean;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.List;

public class CategorySimpleAdapter extends BaseCategoryListAdapter {

	public CategorySimpleAdapter(ListView mTree, Context context,
			List<ListScreeningEntity> datas) throws Exception {
		super(mTree, context, datas);
	}

	@Override
	public View getConvertView(CategoryBean bean, final int position,
			View convertView, ViewGroup parent) {
		// Exactly one of these is filled per call, matching bean.isGroup, and the binding below
		// uses only that one.
		GroupViewHolder groupHolder = null;
		ChildViewHolder friendHolder = null;

		if (convertView == null) {
			if (bean.isGroup) {
				convertView = mInflater.inflate(R.layout.item_category_parent,
						parent, false);
				groupHolder = new GroupViewHolder();
				groupHolder.groupRightIcon = (ImageView) convertView
						.findViewById(R.id.parent_iv);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.parent_title);
				convertView.setTag(groupHolder);
			} else {
				convertView = mInflater.inflate(R.layout.item_category_child,
						parent, false);
				friendHolder = new ChildViewHolder();
				friendHolder.title = (TextView) convertView
						.findViewById(R.id.child_title);
				convertView.setTag(friendHolder);
			}
		} else {
			// The ListView may recycle a row of the other kind, so the tag type is checked; a
			// mismatched row is re-inflated instead of cast to the wrong holder.
			if (bean.isGroup) {
				if (convertView.getTag() instanceof GroupViewHolder) {
					groupHolder = (GroupViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.item_category_parent, parent, false);
					groupHolder = new GroupViewHolder();
					groupHolder.groupRightIcon = (ImageView) convertView
							.findViewById(R.id.parent_iv);
					groupHolder.title = (TextView) convertView
							.findViewById(R.id.parent_title);
					convertView.setTag(groupHolder);
				}
			} else {
				if (convertView.getTag() instanceof ChildViewHolder) {
					friendHolder = (ChildViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.item_category_child, parent, false);
					friendHolder = new ChildViewHolder();
					friendHolder.title = (TextView) convertView
							.findViewById(R.id.child_title);
					convertView.setTag(friendHolder);
				}
			}
		}

		if (bean.isGroup) {
			// Casting assumes every bean given to this adapter is a ListScreeningEntity; any other
			// CategoryBean would throw ClassCastException.
			ListScreeningEntity group = (ListScreeningEntity) bean;
			if (group.isExpand) {
				groupHolder.groupRightIcon
						.setImageResource(R.drawable.arrow_down);
			} else {
				groupHolder.groupRightIcon
						.setImageResource(R.drawable.list_arrow_right);
			}
			groupHolder.title.setText(group.domain_desc);
		} else {
			ListScreeningEntity child = (ListScreeningEntity) bean;
			// The leading full-width space indents child titles under their group.
			friendHolder.title.setText("　"+child.domain_desc);
			// Parent id and value are joined as strings, for example parentId 3 with domain_value
			// "12" gives "312", and matched against mParentId 3 joined with mChildId "12".
			if ((String.valueOf(child.parentId) + child.domain_value).equals(String.valueOf(mParentId)
					+ mChildId)) {
				friendHolder.title.setTextColor(Color.parseColor("#fc4e22"));
			} else {
				friendHolder.title.setTextColor(Color.parseColor("#A3A3A3"));
			}
		}
		return convertView;
	}

	/**
	 * Holders cache a row's views in its tag so recycled rows skip findViewById.
	 */
	public class GroupViewHolder {
		public TextView title;
		public ImageView groupRightIcon;
	}

	public class ChildViewHolder {
		public TextView title;
	}

}
