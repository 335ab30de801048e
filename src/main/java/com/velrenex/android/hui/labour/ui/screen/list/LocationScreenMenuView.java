/*
 * Shows one list per region level side by side and loads each list from the region table, using
 * the pick one level up as the parent. A tap changes only the working picks in mSelects, clears
 * the deeper picks, and reloads or hides the lists after it. recordData() copies the working picks
 * into mRecords, which the name and code getters read, and recoveryRecord() copies them back. When
 * a listener is set, a final pick records the picks and reports the name and the codes from the
 * top level down.
 */
package com.velrenex.android.hui.labour.ui.screen.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.other.bean.CityItemBean;
import com.velrenex.android.other.db.PlaceUtil;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 省/市/区并排的地区筛选菜单。点选只改变正在选择的地区，recordData() 确定后编码和名称才变；
 * 设置了监听时，选到最后一级、"不限"或没有下级的地区即自动确定并回调。
 */
public class LocationScreenMenuView extends LinearLayout implements
		ListItemProxy.ProxyParamSelectLisenter<CityItemBean> {

	private Context mContext;
	private ListView[] mListViews;
	private ArrayList<ListItemProxy<CityItemBean>> mItemProxys = new ArrayList<ListItemProxy<CityItemBean>>();
	/** 正在选择的各级地区 */
	private CityItemBean[] mSelects;
	/** 确定后的各级地区 */
	private CityItemBean[] mRecords;
	private SecondaryMenuView.OnScreenCompleteListener mListener;
	private int mSelectColor;
	private int mDefaultColor;

	public LocationScreenMenuView(Context context) {
		this(context, null);
	}

	public LocationScreenMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 3);
	}

	/**
	 * @param levels 级数：3 为省市区，4 再加乡镇
	 */
	protected LocationScreenMenuView(Context context, AttributeSet attrs, int levels) {
		super(context, attrs);
		mContext = context;
		setBackgroundColor(Color.WHITE);
		mSelectColor = getResources().getColor(R.color.main_color);
		mDefaultColor = getResources().getColor(R.color.defualt_text_color);
		mListViews = new ListView[levels];
		mSelects = new CityItemBean[levels];
		mRecords = new CityItemBean[levels];
		for (int i = 0; i < levels; i++) {
			ListView listView = new ListView(context);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			listView.setLayoutParams(params);
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			addView(listView);
			mListViews[i] = listView;
			mItemProxys.add(new ListItemProxy<CityItemBean>(listView));
		}
		// At start only the first list is shown, holding the provinces with "不限" first.
		showLevels(0);
	}

	/**
	 * 刷新 from 之前的列表，从 from 起按上一级的选择重新加载或隐藏
	 */
	private void showLevels(int from) {
		for (int i = 0; i < mListViews.length; i++) {
			if (i < from) {
				mItemProxys.get(i).notifyDataSetChanged();
				continue;
			}
			// A deeper list shows only when the level above has a pick that is neither "不限" nor
			// childless. Hidden lists use INVISIBLE, so they keep their equal-width slot.
			boolean show = i == 0 || mSelects[i - 1] != null && !isLast(mSelects[i - 1]);
			if (show) {
				// Setting the listener again makes the proxy call getParams anew, which loads the
				// children of the new parent.
				mItemProxys.get(i).setProxyParamSelectLisenter(this);
			}
			mListViews[i].setVisibility(show ? VISIBLE : INVISIBLE);
		}
	}

	/** "不限"或没有下级的地区 */
	private boolean isLast(CityItemBean item) {
		return item.isEqualsAll() || PlaceUtil.getAreaNoAll(mContext, item.getId()).isEmpty();
	}

	private int levelOf(ListView listView) {
		return Arrays.asList(mListViews).indexOf(listView);
	}

	@Override
	public ArrayList<CityItemBean> getParams(ListView proxyView) {
		int level = levelOf(proxyView);
		if (level > 0 && mSelects[level - 1] == null) {
			return new ArrayList<CityItemBean>();
		}
		// Level 0 lists the children of parent 0, which are the provinces.
		return PlaceUtil.getArea(mContext, level == 0 ? 0 : mSelects[level - 1].getId());
	}

	@Override
	public void convert(ViewHolder holder, CityItemBean item, int position, ListView proxyView) {
		int level = levelOf(proxyView);
		boolean isSelect = mSelects[level] != null && mSelects[level].getId() == item.getId();
		holder.setText(R.id.param_name, item.getName());
		holder.setTextColor(isSelect ? mSelectColor : mDefaultColor, R.id.param_name);
		holder.setBackgroundColor(R.id.item_view, isSelect || level == mListViews.length - 1 ? Color.WHITE
				: Color.parseColor("#F7F7F7"));
	}

	@Override
	public void selected(ListView proxyView, CityItemBean selectedParam) {
		int level = levelOf(proxyView);
		mSelects[level] = selectedParam;
		// Deeper picks no longer fit the new parent, so they are cleared. For example, with 3
		// levels a new province at level 0 clears levels 1 and 2, then showLevels(1) reloads level
		// 1 with its cities and hides level 2.
		Arrays.fill(mSelects, level + 1, mSelects.length, null);
		showLevels(level + 1);
		if (mListener != null && (level == mSelects.length - 1 || isLast(selectedParam))) {
			recordData();
			ArrayList<String> codes = new ArrayList<String>();
			// Codes stop at the first empty or "不限" level: province 100, then city 101, then "不限"
			// gives ["100", "101"].
			for (int i = 0; i < mRecords.length && mRecords[i] != null && !mRecords[i].isEqualsAll(); i++) {
				codes.add(mRecords[i].getCityCode());
			}
			mListener.complete(this, getSelectName(), codes);
		}
	}

	public void setOnScreenCompleteListener(SecondaryMenuView.OnScreenCompleteListener listener) {
		mListener = listener;
	}

	/** 确定当前的选择 */
	public void recordData() {
		// This is a shallow array copy, so later taps do not change the confirmed picks.
		mRecords = mSelects.clone();
	}

	/** 回到上次确定的选择 */
	public void recoveryRecord() {
		mSelects = mRecords.clone();
		// Starting from 1 means level 0 is only redrawn, while the deeper lists are reloaded for
		// the restored picks.
		showLevels(1);
	}

	/** 清空正在选择的地区，recordData() 后生效 */
	public void clearAllData() {
		Arrays.fill(mSelects, null);
		// showLevels(1) hides every list below the first, because level 0 now has no pick.
		showLevels(1);
	}

	/** 确定的最下一级地区名，未选为"不限" */
	public String getSelectName() {
		String name = "不限";
		// Keeps the deepest name before the first empty or "不限" level. With nothing confirmed the
		// loop never runs.
		for (int i = 0; i < mRecords.length && mRecords[i] != null && !mRecords[i].isEqualsAll(); i++) {
			name = mRecords[i].getName();
		}
		return name;
	}

	/** 确定的第 level 级地区编码，未选或"不限"为空串 */
	protected String getCode(int level) {
		CityItemBean item = mRecords[level];
		return item == null || item.isEqualsAll() ? "" : item.getCityCode();
	}

	public String getProvinceCode() {
		return getCode(0);
	}

	public String getCityCode() {
		return getCode(1);
	}

	public String getAreaCode() {
		return getCode(2);
	}
}
