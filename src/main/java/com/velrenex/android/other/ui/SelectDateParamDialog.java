/*
 * Builds a year-and-month picker shown as a dialog over a TextView: one list holds years from a
 * start to an end year and the other holds the twelve months as two-digit strings. Picking a month
 * writes "year-month" into the TextView and closes the dialog. The dialog is the listener for both
 * list proxies, supplying their items through getParams, binding rows through convert and
 * receiving picks through selected. A year must be picked first, because picking a year clears the
 * month and hooks up the month list. Saved ids or a scroll target set before showDialog decide
 * where the lists scroll when the dialog opens.
 */
package com.velrenex.android.other.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.ui.CenterListItemProxy;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.DateUtil;
import com.garsavik.util.log.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectDateParamDialog extends BaseSelectParamDialog implements
		View.OnClickListener, ListItemProxy.ProxyParamSelectLisenter<String> {

	private ArrayList<String> mYearDatas;
	private ArrayList<String> mMonthDatas;
	private ListView mYearLv;
	private ListView mMonthLv;
	private CenterListItemProxy<String> mYearItemProxy;
	private CenterListItemProxy<String> mMonthItemProxy;

	private String mSelectYear;
	private String mSelectMonth;

	/**
	 * Numeric year and month of the last completed pick or of the setters; a month id of 0 means
	 * nothing is recorded, and showDialog uses that to choose how to restore the lists.
	 */
	private int mSelectYearId;
	private int mSelectMonthId;
	private DecimalFormat df = new DecimalFormat("00");

	private int mStartYear;
	private int mEndYear;
	/**
	 * Year to scroll to on the next show when no month id is recorded; 0 means none, and it is
	 * cleared after one use.
	 */
	private int mScrollToCurrentYear = 0;

	private String mTitleStr;

	public SelectDateParamDialog(TextView proxyView, String title) {
		this(proxyView, title, 1900, DateUtil.getCurrentDay().getYear());
	}

	public SelectDateParamDialog(TextView proxyView, String title,
			int startYear, int endYear) {
		super(proxyView, proxyView.getContext());
		mTitleStr = title;
		mStartYear = startYear;
		mEndYear = endYear;
		initListParams();
	}

	private void initListParams() {
		mYearDatas = new ArrayList<String>();
		mMonthDatas = new ArrayList<String>();
		// A year's index in this list is the year minus mStartYear, which showDialog relies on
		// when scrolling.
		for (int year = mStartYear; year <= mEndYear; year++) {
			mYearDatas.add(year + "");
		}

		for (int month = 1; month <= 12; month++) {
			// The "00" pattern pads to two digits, so month 3 becomes "03"; these strings are what
			// selected stores and what recordId parses back.
			mMonthDatas.add(df.format(month) + "");
		}

	}

	@Override
	protected int getDialogWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// Integer arithmetic: a screen height of 1920 px gives 1920 * 65 / 100 = 1248 px.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		view.setText(R.id.title_tv, mTitleStr);
		mYearLv = view.getView(R.id.year_lv);
		mMonthLv = view.getView(R.id.month_lv);

		mYearItemProxy = new CenterListItemProxy<String>(mYearLv);
		// Only the year proxy gets the listener here; the month proxy gets it later in selected or
		// showDialog.
		mYearItemProxy.setProxyParamSelectLisenter(this);
		mMonthItemProxy = new CenterListItemProxy<String>(mMonthLv);
		view.setOnClick(R.id.cancel_bt, this);
	}

	public void setmTitleStr(String mTitleStr) {
		this.mTitleStr = mTitleStr;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_select_date;
	}

	@Override
	public void onClick(View v) {
		cancelDialog();
	}

	@Override
	public void selected(final ListView proxyView, String selectedParam) {

		// A reference comparison tells which of the two lists reported the pick.
		if (proxyView == mYearLv) {
			mSelectYear = selectedParam;
			// Clearing the month forces a fresh month pick for the new year, so isSelect turns
			// false.
			mSelectMonth = "";
			mYearItemProxy.notifyDataSetChanged();
			mMonthItemProxy.setProxyParamSelectLisenter(this);
		}

		if (proxyView == mMonthLv) {
			mSelectMonth = selectedParam;
			mMonthItemProxy.notifyDataSetChanged();
			// The text takes the form "year-month", for example "1995-03".
			mProxyView.setText(mSelectYear + "-" + mSelectMonth);
			// recordId runs before cancelDialog so the next showDialog can restore this pick.
			recordId();
			cancelDialog();
		}

	}

	private void recordId() {
		mSelectYearId = Integer.parseInt(mSelectYear);
		mSelectMonthId = Integer.parseInt(mSelectMonth);
	}

	@Override
	public void convert(ViewHolder holder, String item, int position,
			ListView proxyView) {
		TextView tv = holder.getView(R.id.param_name);
		View itemView = holder.getView(R.id.item_view);
		holder.setText(R.id.param_name, item);
		if (proxyView == mYearLv) {
			setItemStyle(itemView, item, mSelectYear, tv);
		}

		if (proxyView == mMonthLv) {
			setItemStyle(itemView, item, mSelectMonth, tv);
		}
	}

	private void setItemStyle(View itemView, String item, String select,
			TextView tv) {
		// A null or empty selection never equals an item, so every row gets the plain style until
		// a value is picked.
		if (item.equals(select)) {
			itemView.setBackgroundColor(mContext.getResources().getColor(
					R.color.root_bg_color));
			tv.setTextColor(Color.parseColor("#FC4E22"));
		} else {
			itemView.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.parseColor("#3F3F3F"));
		}
	}

	@Override
	public ArrayList<String> getParams(ListView proxyView) {
		// Any other list view gets a fresh empty list.
		return proxyView == mYearLv ? mYearDatas : proxyView == mMonthLv ? mMonthDatas
				: new ArrayList<String>();
	}

	@Override
	public void showDialog() {
		// A recorded month rebuilds the selection strings from the ids before the base class shows
		// the dialog, so rows bound afterwards highlight them.
		if (mSelectMonthId != 0) {
			mSelectYear = mSelectYearId + "";
			mSelectMonth = df.format(mSelectMonthId) + "";
		}
		super.showDialog();
		if (mSelectMonthId != 0) {
			// Positions come from the ids: with mStartYear 1900, year 1995 is position 95, and
			// month 3 is position 2.
			mYearLv.setSelection(mSelectYearId - mStartYear);
			mMonthLv.setSelection(mSelectMonthId - 1);
			mMonthItemProxy.setProxyParamSelectLisenter(this);
		} else {

			// Without ids, this falls back to any year or month string still held from an earlier
			// pick in this dialog.
			if (!TextUtils.isEmpty(mSelectYear)) {
				int oldYear = Integer.parseInt(mSelectYear);
				mYearLv.setSelection(oldYear - mStartYear);
			}

			if (!TextUtils.isEmpty(mSelectMonth)) {

				int oldMonth = Integer.parseInt(mSelectMonth);
				mMonthItemProxy.notifyDataSetChanged();
				mMonthLv.setSelection(oldMonth - 1);
			}

			// This runs after the saved-year scroll, so a requested year wins; it is reset so it
			// applies to one show only.
			if (mScrollToCurrentYear != 0) {
				mYearLv.setSelection(mScrollToCurrentYear - mStartYear);
				mScrollToCurrentYear = 0;
			}

		}
	}

	public boolean isSelect() {
		// True only after a month pick or a restore from a recorded month id, since a year pick
		// clears the month.
		return !TextUtils.isEmpty(mSelectMonth);
	}

	public void setSelectYearId(int selectYearId) {
		mSelectYearId = selectYearId;
		// Setting a year id cancels any pending scroll request.
		mScrollToCurrentYear = 0;
	}

	public void setSelectMonthId(int selectMonthId) {
		mSelectMonthId = selectMonthId;
	}

	public void setScrollToCurrentYear(int year) {
		LogUtils.e(year);
		mScrollToCurrentYear = year;
	}

	public String getSelectStr() {
		// Returns the proxy text trimmed, or an empty string when there is no proxy view.
		return mProxyView == null ? "" : mProxyView.getText().toString().trim();
	}

}
