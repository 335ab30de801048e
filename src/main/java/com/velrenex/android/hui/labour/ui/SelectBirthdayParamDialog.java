/*
 * Lets the user pick a date of birth from three lists (year, month and day) and writes it into the
 * TextView given to the constructor. The lists open in a cascade: only the year list has a
 * selection listener at first. Picking a year enables the month list, and picking a month fills
 * and shows the day list. Picking a day closes the dialog and stores the date as integers, which
 * showDialog uses to restore highlights and scroll positions when the dialog opens again.
 */
package com.velrenex.android.hui.labour.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.DateUtil;
import com.garsavik.util.GeneralUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectBirthdayParamDialog extends BaseSelectParamDialog implements View.OnClickListener, ListItemProxy.ProxyParamSelectLisenter<String> {

	/**
	 * Selected values are kept as the same strings shown in the lists, so setItemStyle can match
	 * them with equals. An empty string means nothing is chosen at that level.
	 */
	private String mSelectMonth;
	private String mSelectDay;
	private String mSelectYear;

	private ArrayList<String> mYearDatas;
	private ArrayList<String> mMonthDatas;
	private ArrayList<String> mDayDatas;

	private CenterListItemProxy<String> mYearItemProxy;
	private CenterListItemProxy<String> mMonthItemProxy;
	private CenterListItemProxy<String> mDayItemProxy;
	private DecimalFormat df;
	private ListView mYearLv;
	private ListView mMonthLv;
	private ListView mDayLv;
	/**
	 * Numeric copy of the last complete date; a day id of 0 means no full date has been picked
	 * yet.
	 */
	private int mSelectDayId;
	private int mSelectMonthId;
	private int mSelectYearId;
	
	public SelectBirthdayParamDialog(TextView proxyView) {
		super(proxyView,proxyView.getContext());
		// The two-digit pattern pads months and days, so 3 becomes 03, matching the list entries.
		df = new DecimalFormat("00");
		initListParams();
	}

	private void initListParams() {
		mYearDatas = new ArrayList<String>();
		mMonthDatas = new ArrayList<String>();
		mDayDatas = new ArrayList<String>();

		// Years run from 1970 up to and including the year DateUtil reports, so a year's list
		// index is the year minus 1970.
		for (int i = 1970; i <= DateUtil.getCurrentDay().getYear(); i++) {
			mYearDatas.add(i + "");
		}

		for (int i = 1; i <= 12; i++) {
			mMonthDatas.add(df.format(i) + "");
		}

	}

	@Override
	protected int getDialogWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// 65% of the y value of the reported screen size, multiplied before dividing: 1920 gives
		// 1248.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		mYearLv = (ListView) view.getView(R.id.year_lv);
		mMonthLv = (ListView) view.getView(R.id.month_lv);
		mDayLv = (ListView) view.getView(R.id.day_lv);
		mYearItemProxy = new CenterListItemProxy<String>(mYearLv);
		mYearItemProxy.setProxyParamSelectLisenter(this);
		// The month and day proxies get their listener later in selected, so those lists react
		// only after a year, then a month, is chosen.
		mMonthItemProxy = new CenterListItemProxy<String>(mMonthLv);

		mDayItemProxy = new CenterListItemProxy<String>(mDayLv);
		view.setOnClick(R.id.cancel, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_select_birthday;
	}

	@Override
	public void onClick(View v) {
		cancelDialog();
	}

	@Override
	public void selected(ListView proxyView, String selectedParam) {
		// A new year clears month and day and hides the day list, since the day count depends on
		// both.
		if (proxyView == mYearLv) {
			mSelectYear = selectedParam;
			mSelectMonth = "";
			mSelectDay = "";
			GeneralUtil.setViewInVisible(mDayLv);
			mYearItemProxy.notifyDataSetChanged();
			mMonthItemProxy.setProxyParamSelectLisenter(this);
		}
		if (proxyView == mMonthLv) {
			mSelectMonth = selectedParam;
			mSelectDay = "";
			mMonthItemProxy.notifyDataSetChanged();
			// The day list is rebuilt for the chosen year and month before it is made visible.
			calculateDays();
			mDayItemProxy.setProxyParamSelectLisenter(this);
			GeneralUtil.setViewVisible(mDayLv);
		}
		if (proxyView == mDayLv) {
			mSelectDay = selectedParam;
			// The strings are joined as they stand: 1995, 03 and 07 give 1995-03-07.
			mProxyView.setText(mSelectYear + "-" + mSelectMonth + "-" + mSelectDay);
			mDayItemProxy.notifyDataSetChanged();
			cancelDialog();
			recordId();
		}
	}

	private void calculateDays() {
		mDayDatas.clear();
		// Parses the selected strings; the upper bound comes from DateUtil.getDaysByMonth, so a
		// result of 29 gives entries 01 to 29.
		for (int i = 1; i <= DateUtil.getDaysByMonth(Integer.parseInt(mSelectYear), Integer.parseInt(mSelectMonth)); i++) {
			mDayDatas.add(df.format(i) + "");
		}
	}
	
	/**
	 * Parses the chosen strings back to numbers, turning 03 into 3; showDialog pads them again.
	 */
	private void recordId(){
		mSelectYearId = Integer.parseInt(mSelectYear);
		mSelectMonthId = Integer.parseInt(mSelectMonth);
		mSelectDayId = Integer.parseInt(mSelectDay);
	}

	@Override
	public void convert(ViewHolder holder, String item, int position, ListView proxyView) {
		TextView tv = (TextView) holder.getView(R.id.param_name);
		View itemView = holder.getView(R.id.item_view);
		holder.setText(R.id.param_name, item);
		if (proxyView == mYearLv) {
			setItemStyle(itemView, item, mSelectYear, tv);
		}

		if (proxyView == mMonthLv) {
			setItemStyle(itemView, item, mSelectMonth, tv);
		}

		if (proxyView == mDayLv) {
			setItemStyle(itemView, item, mSelectDay, tv);
		}
	}

	private void setItemStyle(View itemView, String item, String select, TextView tv) {
		if (item.equals(select)) {
			itemView.setBackgroundColor(mContext.getResources().getColor(R.color.root_bg_color));
			tv.setTextColor(Color.parseColor("#FC4E22"));
		} else {
			itemView.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.parseColor("#3F3F3F"));
		}
	}

	@Override
	public ArrayList<String> getParams(ListView proxyView) {
		// Maps each ListView to its data list; any other view gets a new empty list.
		return proxyView == mYearLv ? mYearDatas : proxyView == mMonthLv ? mMonthDatas : proxyView == mDayLv ? mDayDatas : new ArrayList<String>();
	}

	@Override
	public void showDialog() {
		// With a recorded date, the strings are rebuilt before super.showDialog so the rows render
		// highlighted: month id 3 becomes 03 to equal its entry.
		if (mSelectDayId != 0) {
			mDayLv.setVisibility(View.VISIBLE);
			mSelectYear = new StringBuilder().append(mSelectYearId).toString();
			mSelectMonth = new StringBuilder().append(df.format(mSelectMonthId)).toString();
			mSelectDay = new StringBuilder().append(df.format(mSelectDayId)).toString();
		}
		super.showDialog();
		if (mSelectDayId != 0) {
			// List positions follow from the ranges: year 1995 sits at 25, month 3 at 2 and day 7
			// at 6.
			mYearLv.setSelection(mSelectYearId - 1970);
			mMonthLv.setSelection(mSelectMonthId - 1);
			mDayLv.setSelection(mSelectDayId - 1);
		} else {

			// Without a full date, a year or month chosen earlier still scrolls its list back into
			// view.
			if (!TextUtils.isEmpty(mSelectYear)) {
				int oldYear = Integer.parseInt(mSelectYear);
				mYearLv.setSelection(oldYear - 1970);
			}
			if (!TextUtils.isEmpty(mSelectMonth)) {
				int oldMonth = Integer.parseInt(mSelectMonth);
				mMonthItemProxy.notifyDataSetChanged();
				mMonthLv.setSelection(oldMonth - 1);
			}
		}
	}

	public boolean isSelect() {
		// True only after a day is picked; choosing a new year or month clears the day and makes
		// this false again.
		return !TextUtils.isEmpty(mSelectDay);
	}
}
