/*
 * Single-column option menu that other menus extend. setData() fills the list and attaches this
 * view as the list proxy's listener. A tap highlights the option, stores it as the last completed
 * pick and reports its text and value to the listener. recoveryRecord() moves the highlight back
 * to that completed pick.
 */
package com.velrenex.android.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 一级列表筛选菜单：点中一项即完成筛选，回调的列表为 [domain_value]
 */
public class LevelOneMenuView extends LinearLayout implements
		ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity> {

	protected Context mContext;
	protected ListView mFirstLv;
	protected ListItemProxy<ListScreeningEntity> mFirstItemProxy;
	protected ArrayList<ListScreeningEntity> mFirstDatas = new ArrayList<ListScreeningEntity>();
	/** "不限"选项 */
	protected ListScreeningEntity mAllItem = new ListScreeningEntity("不限", "");
	/**
	 * mCureentFirst is the highlighted option; mRecordFirst is the option of the last completed
	 * pick.
	 */
	protected ListScreeningEntity mCureentFirst;
	protected ListScreeningEntity mRecordFirst;
	protected SecondaryMenuView.OnScreenCompleteListener mListener;
	protected int mSelectColor;
	protected int mDefaultColor;

	public LevelOneMenuView(Context context) {
		this(context, null);
	}

	public LevelOneMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setBackgroundColor(Color.WHITE);
		mSelectColor = getResources().getColor(R.color.main_color);
		mDefaultColor = getResources().getColor(R.color.defualt_text_color);
		mFirstLv = addListView();
		mFirstItemProxy = new ListItemProxy<ListScreeningEntity>(mFirstLv);
	}

	/** 并排等宽的列表 */
	protected ListView addListView() {
		ListView listView = new ListView(mContext);
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		listView.setLayoutParams(params);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		addView(listView);
		return listView;
	}

	public void setData(ArrayList<ListScreeningEntity> datas) {
		setData(datas, false);
	}

	/**
	 * @param isShowAll 是否在最前面加"不限"选项
	 */
	public void setData(ArrayList<ListScreeningEntity> datas, boolean isShowAll) {
		mFirstDatas.clear();
		if (isShowAll) {
			// mAllItem's value is "", so picking it in this class reports [""].
			mFirstDatas.add(mAllItem);
		}
		if (datas != null) {
			mFirstDatas.addAll(datas);
		}
		// Rows appear only from here on, because the proxy has no adapter until a listener is set.
		mFirstItemProxy.setProxyParamSelectLisenter(this);
	}

	public void setOnScreenCompleteListener(SecondaryMenuView.OnScreenCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// The live list is returned, so data changed later shows once the proxy refreshes.
		return mFirstDatas;
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
		// getChildCount() is 1 only when there is a single column, and then every row stays white.
		boolean isSelect = isSame(item, mCureentFirst);
		// 多列时一级未选项用灰底
		holder.setBackgroundColor(R.id.item_view, isSelect || getChildCount() == 1 ? Color.WHITE
				: Color.parseColor("#F7F7F7"));
		holder.setTextColor(isSelect ? mSelectColor : mDefaultColor, R.id.param_name);
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
		mCureentFirst = selectedParam;
		mFirstItemProxy.notifyDataSetChanged();
		ArrayList<String> screenList = new ArrayList<String>();
		// The reported list always holds exactly one value.
		screenList.add(selectedParam.domain_value);
		complete(selectedParam.domain_desc, screenList);
	}

	/** 记录本次选择并回调 */
	protected void complete(String screenStr, ArrayList<String> screenList) {
		// The pick is recorded before the callback, so a listener that reads the record sees this
		// pick.
		mRecordFirst = mCureentFirst;
		if (mListener != null) {
			mListener.complete(this, screenStr, screenList);
		}
	}

	/** 恢复上次完成的选择 */
	public void recoveryRecord() {
		mCureentFirst = mRecordFirst;
		// A redraw is enough, because the highlighting reads mCureentFirst.
		mFirstItemProxy.notifyDataSetChanged();
	}

	protected static boolean isSame(ListScreeningEntity a, ListScreeningEntity b) {
		// Matches by domain_value, so a copy with the same value also counts as selected. A null
		// value matches only the same object.
		return a == b || a != null && b != null && a.domain_value != null
				&& a.domain_value.equals(b.domain_value);
	}
}
