/*
 * Two equal-width ListViews pick a region. The first lists top-level areas from
 * PlaceUtil.getArea(context, 0), and the second lists the children of the highlighted first-level
 * item. Picking an "all" entry in the first list, or any entry in the second, fills mScreenList
 * and a display string and then calls the OnScreenCompleteListener. mRecordItem keeps the last
 * confirmed first-level item so that recoveryRecord can re-highlight it when the menu is shown
 * again.
 */
package com.velrenex.android.hui.technology.ui;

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
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

/**
 * <p>描述：地区二级选择组件</p>
 * <p>由两个并排的ListView构成，分别展示一级地区和二级地区</p>
 */
public class SecondLevelLocationMenuView extends LinearLayout implements
		ListItemProxy.ProxyParamSelectLisenter<CityItemBean> {
	private Context mContext;
	// 一级地区
	private ListView mLocationFirstXlv;
	private ListItemProxy<CityItemBean> mFirstLocationItemProxy;
	/**
	 * This is the highlighted first-level item. getParams for the second list reads its id, so it
	 * must be set before the second proxy exists.
	 */
	private CityItemBean mCureentFirstLocation;
	// 二级地区
	private ListView mLocationSecondXlv;
	private ListItemProxy<CityItemBean> mSecondLocationItemProxy;

	/**
	 * Created once and reused: each pick clears and refills it, and the listener receives this
	 * same object each time.
	 */
	private ArrayList<String> mScreenList;
	private CityItemBean mRecordItem;
	private String mScreenStr;
	private SecondaryMenuView.OnScreenCompleteListener mListener;
	private CityItemBean mCureentSecondLocation;

	public SecondLevelLocationMenuView(Context context) {
		this(context, null);
	}

	public SecondLevelLocationMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecondLevelLocationMenuView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		initData();
	}

	private void initView() {
		mLocationFirstXlv = new ListView(mContext);
		setListViewAttribute(mLocationFirstXlv);
		mLocationSecondXlv = new ListView(mContext);
		setListViewAttribute(mLocationSecondXlv);
	}
	

	/* Description:
	 *    <p>展示信息列宽度相同</p>
	 */
	private void setListViewAttribute(ListView listView) {
		// Width 0 with weight 1 gives both lists equal shares of the available width.
		LayoutParams industryParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		industryParams.weight = 1;
		listView.setLayoutParams(industryParams);
		// Lists are added in creation order, first-level before second-level.
		addView(listView);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setScrollBarSize(0);
	}

	private void initData() {

		mFirstLocationItemProxy = new ListItemProxy<CityItemBean>(
				mLocationFirstXlv);
		mFirstLocationItemProxy.setProxyParamSelectLisenter(this);
		mScreenList = new ArrayList<String>();
	}

	private void openSecondIndustry() {
		// The second proxy is created only once a first-level item is chosen, because its
		// getParams needs mCureentFirstLocation.
		if (mSecondLocationItemProxy == null) {
			mSecondLocationItemProxy = new ListItemProxy<CityItemBean>(
					mLocationSecondXlv);
		}
		mSecondLocationItemProxy.setProxyParamSelectLisenter(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void selected(ListView proxyView, CityItemBean selectedParam) {
		if (proxyView == mLocationFirstXlv) {
			// notifyDataSetChanged makes convert repaint the rows, moving the white highlight to
			// this item.
			mCureentFirstLocation = selectedParam;
			mFirstLocationItemProxy.notifyDataSetChanged();
			// An "all" first-level item completes at once with an empty list and hides the second
			// list. It returns before any second-level proxy is created.
			if (mCureentFirstLocation.isEqualsAll()) {
				mScreenList.clear();
				GeneralUtil.setViewInVisible(mLocationSecondXlv);
				mScreenStr = selectedParam.getName();
				mRecordItem = mCureentFirstLocation;
				if (mListener != null) {
					mListener.complete(this, mScreenStr, mScreenList);
				}
				return;
			} else {
				GeneralUtil.setViewVisible(mLocationSecondXlv);
			}
			openSecondIndustry();
		}
		if (proxyView == mLocationSecondXlv) {
			mCureentSecondLocation = selectedParam;
			mSecondLocationItemProxy.notifyDataSetChanged();
			// The record is taken only on a confirmed pick, so browsing first-level items without
			// a pick leaves the old record in place.
			mRecordItem = mCureentFirstLocation;
			// An "all" child shows its parent's name, otherwise the child's own name.
			if (mCureentSecondLocation.isEqualsAll()) {
				mScreenStr = mCureentFirstLocation.getName();
			} else {
				mScreenStr = mCureentSecondLocation.getName();
			}
			// The list becomes [first id, second id, "-1"], e.g. ids 5 and 12 give
			// ["5","12","-1"].
			mScreenList.clear();
			mScreenList
					.add(new StringBuilder(String.valueOf(mCureentFirstLocation
							.getId())).toString());
			mScreenList
					.add(new StringBuilder(String.valueOf(mCureentSecondLocation
							.getId())).toString());
			mScreenList.add("-1");
			if (mListener != null) {
				mListener.complete(this, mScreenStr, mScreenList);
			}
		}

	}

	@Override
	public void convert(ViewHolder holder, CityItemBean item, int position,
			ListView proxyView) {
		holder.setText(R.id.param_name, item.getName());
		if (proxyView == mLocationFirstXlv) {
			// The first-level highlight uses reference equality with mCureentFirstLocation.
			if (item == mCureentFirstLocation) {
				holder.getView(R.id.item_view).setBackgroundColor(Color.WHITE);
			} else {
				holder.getView(R.id.item_view).setBackgroundColor(
						Color.parseColor("#F7F7F7"));
			}
		}
		if (proxyView == mLocationSecondXlv) {
			// Second-level rows compare by id and are null-guarded, because no child is chosen
			// until the first second-level pick.
			if (mCureentSecondLocation != null && item.getId()==mCureentSecondLocation.getId()) {
				int selectColor = mContext.getResources().getColor(
						R.color.main_color);
				holder.setTextColor(selectColor, R.id.param_name);
			} else {
				int defaultColor = mContext.getResources().getColor(
						R.color.defualt_text_color);
				holder.setTextColor(defaultColor, R.id.param_name);
			}
		}
	}

	@Override
	public ArrayList<CityItemBean> getParams(ListView proxyView) {
		// The second branch dereferences mCureentFirstLocation, which is non-null whenever the
		// second proxy exists.
		return proxyView == mLocationFirstXlv ? PlaceUtil.getArea(mContext, 0)
				: proxyView == mLocationSecondXlv ? PlaceUtil.getArea(mContext,
						mCureentFirstLocation.getId()) : new ArrayList<CityItemBean>();
	}

	/**
	 * <p>描述：设置筛选监听</p>
	 * @param listener
	 */
	public void setOnScreenCompleteListener(SecondaryMenuView.OnScreenCompleteListener listener) {
		mListener = listener;
	}

	/**
	 * <p>描述：恢复上次选中的一级地区</p>
	 */
	public void recoveryRecord() {
		// Does nothing until a pick has been confirmed at least once.
		if (mRecordItem != null) {
			mCureentFirstLocation = mRecordItem;
			mFirstLocationItemProxy.notifyDataSetChanged();
			openSecondIndustry();
		}
	}

}
