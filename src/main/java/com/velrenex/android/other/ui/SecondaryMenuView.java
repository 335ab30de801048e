/*
 * Two-column option menu: the left column holds first-level options and the right column shows the
 * children of the picked one. A first-level pick that has children only opens the right column. A
 * pick is reported once a child is chosen, or at once for "不限" or a childless option. Current and
 * recorded picks are kept for both levels, so recoveryRecord() can rebuild both columns.
 */
package com.velrenex.android.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 二级列表筛选菜单：左边一级，右边为所选一级的 children。
 * 回调列表："不限"为 []，二级"全部"为 [一级值]，否则为 [一级值, 二级值]
 */
public class SecondaryMenuView extends LevelOneMenuView {

	public interface OnScreenCompleteListener {
		void complete(View view, String screenStr, ArrayList<String> screenList);
	}

	private ListView mSecondLv;
	private ListItemProxy<ListScreeningEntity> mSecondItemProxy;
	private ArrayList<ListScreeningEntity> mSecondDatas = new ArrayList<ListScreeningEntity>();
	private ListScreeningEntity mSecondAllItem = new ListScreeningEntity("全部", "");
	private ListScreeningEntity mCureentSecond;
	private ListScreeningEntity mRecordSecond;
	private boolean mIsShowAll;

	public SecondaryMenuView(Context context) {
		this(context, null);
	}

	public SecondaryMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSecondLv = addListView();
		mSecondLv.setVisibility(View.INVISIBLE);
		mSecondItemProxy = new ListItemProxy<ListScreeningEntity>(mSecondLv);
	}

	@Override
	public void setData(ArrayList<ListScreeningEntity> datas) {
		// Unlike the single-column menu, "不限" and "全部" are added by default.
		setData(datas, true);
	}

	@Override
	public void setData(ArrayList<ListScreeningEntity> datas, boolean isShowAll) {
		mIsShowAll = isShowAll;
		super.setData(datas, isShowAll);
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		return proxyView == mSecondLv ? mSecondDatas : mFirstDatas;
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		if (proxyView == mSecondLv) {
			holder.setText(R.id.param_name, item.domain_desc);
			holder.setBackgroundColor(R.id.item_view, Color.WHITE);
			holder.setTextColor(isSame(item, mCureentSecond) ? mSelectColor : mDefaultColor, R.id.param_name);
		} else {
			super.convert(holder, item, position, proxyView);
		}
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		ArrayList<String> screenList = new ArrayList<String>();
		if (proxyView == mSecondLv) {
			mCureentSecond = selectedParam;
			mSecondItemProxy.notifyDataSetChanged();
			screenList.add(mCureentFirst.domain_value);
			// This is an identity check: only the added "全部" item reports just the first level,
			// and a child with an empty value does not.
			if (selectedParam == mSecondAllItem) {
				complete(mCureentFirst.domain_desc, screenList);
			} else {
				screenList.add(selectedParam.domain_value);
				complete(selectedParam.domain_desc, screenList);
			}
			return;
		}
		mCureentFirst = selectedParam;
		// A new first-level pick makes the old second-level pick invalid.
		mCureentSecond = null;
		mFirstItemProxy.notifyDataSetChanged();
		if (selectedParam == mAllItem) {
			mSecondLv.setVisibility(View.INVISIBLE);
			complete(selectedParam.domain_desc, screenList);
		} else if (!openSecond()) {
			screenList.add(selectedParam.domain_value);
			complete(selectedParam.domain_desc, screenList);
		}
	}

	/**
	 * 展开当前一级的二级列表，没有二级时返回 false
	 */
	private boolean openSecond() {
		mSecondDatas.clear();
		if (mCureentFirst != null && mCureentFirst != mAllItem && mCureentFirst.children != null
				&& mCureentFirst.children.size() > 0) {
			if (mIsShowAll) {
				mSecondDatas.add(mSecondAllItem);
			}
			mSecondDatas.addAll(mCureentFirst.children);
		}
		// Setting the listener again makes the proxy reread mSecondDatas.
		mSecondItemProxy.setProxyParamSelectLisenter(this);
		mSecondLv.setVisibility(mSecondDatas.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		return !mSecondDatas.isEmpty();
	}

	@Override
	protected void complete(String screenStr, ArrayList<String> screenList) {
		// Set before the parent records the first level and calls back, so both records are
		// current in the callback.
		mRecordSecond = mCureentSecond;
		super.complete(screenStr, screenList);
	}

	@Override
	public void recoveryRecord() {
		super.recoveryRecord();
		mCureentSecond = mRecordSecond;
		// Rebuilds the right column for the restored first pick, and hides it when that pick has
		// no children.
		openSecond();
	}

	/** 设置已选的一、二级（按 domain_value 对应到数据中的项） */
	public void setRecord(ListScreeningEntity first, ListScreeningEntity second) {
		mRecordFirst = first;
		for (ListScreeningEntity item : mFirstDatas) {
			// Swaps in the matching instance from the data, so the identity check against mAllItem
			// and the highlight use the list's own item. If none matches, the given object is
			// kept.
			if (isSame(item, first)) {
				mRecordFirst = item;
			}
		}
		// Neither column is redrawn here; recoveryRecord() applies the records.
		mRecordSecond = second;
	}

	public void clearRecord() {
		mRecordFirst = null;
		mRecordSecond = null;
		// With both records null, the highlight is removed and the right column is hidden.
		recoveryRecord();
	}

	public String getFirstStr() {
		return mRecordFirst == null ? "" : mRecordFirst.domain_desc;
	}

	public String getSecondStr() {
		return mRecordSecond == null ? "" : mRecordSecond.domain_desc;
	}
}
