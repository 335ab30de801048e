/*
 * An adapter for a two-level category list of group rows and, under each expanded group, its child
 * rows. The constructor prepares the entries with CategoryDataUtil.serializedData, which marks
 * groups and stamps each child with its group's value and title, then builds the visible rows and
 * takes over the ListView's click handlers. Tapping a group flips its expansion and rebuilds the
 * visible rows from mAllDatas; tapping a child records it as the selection and tells
 * OnChildItemClickListener. Subclasses supply each row's view through getConvertView.
 */
package com.velrenex.android.hui.labour.ui.category.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrenex.android.hui.labour.ui.category.list.baen.CategoryBean;
import com.velrenex.android.hui.labour.ui.category.list.util.CategoryDataUtil;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

import java.util.List;

public abstract class BaseCategoryListAdapter extends BaseAdapter {
	/**
	 * The flattened rows currently on screen; replaced from mAllDatas whenever a group is toggled.
	 */
	protected List<CategoryBean> mVisibleDatas;
	protected List<ListScreeningEntity> mAllDatas;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected OnChildItemClickListener mChildItemListener;
	/**
	 * Empty until a child is tapped; isSelect tests this value.
	 */
	protected String mParentId = "";
	protected String mChildId = "";
	protected ListView mListView;
	protected String mTextDesc;

	public BaseCategoryListAdapter(ListView listView, Context context, List<ListScreeningEntity> datas) throws Exception {
		this.mAllDatas = CategoryDataUtil.serializedData(datas);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mVisibleDatas = CategoryDataUtil.filterVisibleNodes(mAllDatas);
		this.mListView = listView;
		this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true marks every long press as handled, so it triggers nothing else.
				return true;
			}
		});
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Runs before the row type is read, and a toggle leaves the group's position
				// unchanged: tapping the group at row 2 that has 3 children inserts them at rows 3
				// to 5, so row 2 is still that group.
				expandOrRetraction(position);
				if (!mVisibleDatas.get(position).isGroup) {
					ListScreeningEntity clickChild = (ListScreeningEntity) mVisibleDatas.get(position);
					mParentId = clickChild.parentId;
					mChildId = clickChild.domain_value;
					// For a group titled "A" and a child "B", this gives "A-B".
					mTextDesc = clickChild.parentTitle + "-" + clickChild.domain_desc;
					notifyDataSetChanged();
					if (mChildItemListener != null) {
						mChildItemListener.onCilck(mListView, clickChild, position);
					}
				}
			}
		});
	}

	public void setOnChildClickListener(OnChildItemClickListener mTreeNodeListener) {
		this.mChildItemListener = mTreeNodeListener;
	}

	protected void deleteCategory(CategoryBean category) {
		ListScreeningEntity firend = (ListScreeningEntity) category;
		// The child is taken out of the visible list and out of the children of the group that
		// holds it.
		mVisibleDatas.remove(firend);
		notifyDataSetChanged();
		String parentId = firend.parentId;
		// Removing the child from its group's list keeps it from returning when filterVisibleNodes
		// rebuilds the visible rows on the next toggle.
		for (CategoryBean aNodes : mAllDatas) {
			if (aNodes.isGroup) {
				ListScreeningEntity group = (ListScreeningEntity) aNodes;
				if (group.children.contains(firend)) {
					// 如果是同一组分类下面的，删除
					group.children.remove(firend);
				}
			}
		}
	}
	
	
	private void expandOrRetraction(int position) {
		if (mVisibleDatas.get(position).isGroup) {
			ListScreeningEntity group = (ListScreeningEntity) mVisibleDatas.get(position);
			group.isExpand = !group.isExpand;
			mVisibleDatas = CategoryDataUtil.filterVisibleNodes(mAllDatas);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVisibleDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever a group expands or collapses.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryBean node = mVisibleDatas.get(position);
		return getConvertView(node, position, convertView, parent);
	}

	public abstract View getConvertView(CategoryBean node, int position, View convertView, ViewGroup parent);
	public String getParentId() {
		return mParentId;
	}
	public String getChildId() {
		return mChildId;
	}
	/**
	 * True once a child with a non-empty parent id has been tapped.
	 */
	public boolean isSelect(){
		return !TextUtils.isEmpty(mParentId);
	}
	public String getTextDesc(){
		return mTextDesc;
	}

	public interface OnChildItemClickListener {
		public void onCilck(ListView listView, ListScreeningEntity childBean, int position);
	}
}
