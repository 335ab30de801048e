/*
 * A cascading year, month and day picker. Year and month strings are built in the constructor,
 * while days are computed only once a month is chosen. Choosing a year clears the month and day
 * and hides the day list. Choosing a month fills and shows the day list. Choosing a day writes
 * "year-month-day" into the proxy TextView, stores the three numbers, notifies the optional
 * listener and closes. showDialog scrolls the lists back to a stored or partial selection.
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

public class SelectTimeParamDialog extends BaseSelectParamDialog implements View.OnClickListener,ListItemProxy.ProxyParamSelectLisenter<String>{

    /**
     * This listener is optional; it is only called after a day is picked.
     */
    private OnDateSelectListener listener;

    //应该有多少年
    private static final int DEFAULT_START_YEAR = 1900;
    /**
     * Computed once, when the class is initialized, and kept for the rest of the process.
     */
    private static final int DEFAULT_END_YEAR = DateUtil.getCurrentDay().getYear();
    private int mStartYear;
    private int mEndYear;
    /**
     * Pads to two digits, for example 3 becomes "03". Month and day strings use this format, so
     * setItemStyle's string comparison and the restore in showDialog must use it too.
     */
    private DecimalFormat df = new DecimalFormat("00");
    private ListView mYearLv;
    private ListView mMonthLv;
    private ListView mDayLv;
    private String mTitleStr;
    private CenterListItemProxy<String> mYearItemProxy;
    private CenterListItemProxy<String> mMonthItemProxy;
    private ArrayList<String> mYearDatas;
    private ArrayList<String> mMonthDatas;
    private ArrayList<String> mDayDatas;
    private String mSelectYear;
    private String mSelectMonth;
    private String mSelectDay;
    private CenterListItemProxy<String> mDayItemProxy;
    /**
     * These numeric copies are filled by recordId or the setters. A nonzero day id makes
     * showDialog restore the full date.
     */
    private int mSelectYearId;
    private int mSelectMonthId;
    private int mSelectDayId;

    //是否加载到今年
    private int mScrollToCurrentYear = 0;

    /**
     * The lists are built here, before convertView runs. If startYear is greater than endYear, the
     * year list is empty.
     */
    public SelectTimeParamDialog(TextView proxyView, String title,int startYear,int endYear) {
        super(proxyView, proxyView.getContext());
        this.mTitleStr = title;
        this.mStartYear = startYear;
        this.mEndYear = endYear;
        initListParams();
    }
    public SelectTimeParamDialog(TextView proxyView, String title) {
        this(proxyView,title, DEFAULT_START_YEAR, DEFAULT_END_YEAR);
    }

    private void initListParams() {
        mYearDatas = new ArrayList<String>();
        mMonthDatas = new ArrayList<String>();
        mDayDatas = new ArrayList<String>();
        // The range is inclusive: 2000 to 2002 gives three entries.
        for (int i = mStartYear; i <= mEndYear; i++) {
            mYearDatas.add("" + i);
        }
        for(int i=1;i<=12;i++){
            mMonthDatas.add(""+df.format(i));
        }


    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return 65 * ApplicationUtil.getScreenWidthHeight(mContext).y / 100;
    }

    @Override
    protected void convertView(DialogViewHolder view) {

        view.setText(R.id.title_bar, mTitleStr);

        mYearLv = (ListView) view.getView(R.id.year_lv);

        mMonthLv = (ListView) view.getView(R.id.month_lv);

        mDayLv = (ListView) view.getView(R.id.day_lv);

        // Only the year proxy gets the listener when the view is built. The month and day
        // listeners are attached later, in selected or showDialog, which forces the picks to go
        // year, then month, then day.
        mYearItemProxy = new CenterListItemProxy<>(mYearLv);
        mYearItemProxy.setProxyParamSelectLisenter(this);

        mMonthItemProxy = new CenterListItemProxy<>(mMonthLv);

        mDayItemProxy = new CenterListItemProxy<String>(mDayLv);

        view.setOnClick(R.id.cancel_select, this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_time;
    }

    /**
     * cancel_select is the only click registered with this listener, so any click closes the
     * dialog.
     */
    @Override
    public void onClick(View view) {
        cancelDialog();
    }

    @Override
    public void selected(ListView proxyView, String selectedParam) {

        if (proxyView == mYearLv){
            mSelectYear = selectedParam;
            // Clearing the month and day stops the old highlights from carrying over to the new
            // year. The day list stays hidden until a month is picked.
            mSelectMonth = "";
            mSelectDay = "";
            GeneralUtil.setViewInVisible(mDayLv);
            mYearItemProxy.notifyDataSetChanged();
            mMonthItemProxy.setProxyParamSelectLisenter(this);
        }
        if (proxyView == mMonthLv){
            mSelectMonth = selectedParam;
            mSelectDay = "";
            mMonthItemProxy.notifyDataSetChanged();
            // Days must be recalculated before the day list is shown, because the number of days
            // depends on the year and month.
            calculateDays();
            mDayItemProxy.setProxyParamSelectLisenter(this);
            GeneralUtil.setViewVisible(mDayLv);
        }
        if (proxyView == mDayLv){
            mSelectDay = selectedParam;
            // For example, year "2020", month "03" and day "07" give "2020-03-07".
            mProxyView.setText(mSelectYear + "-" + mSelectMonth+ "-" + mSelectDay);
            mDayItemProxy.notifyDataSetChanged();
            // The numbers are stored before the listener call, so the listener and a later
            // showDialog both see this date.
            recordId();
            if (listener != null){
                listener.selected(mSelectYearId,mSelectMonthId,mSelectDayId);
            }
            cancelDialog();
        }
    }

    private void calculateDays() {
        mDayDatas.clear();
        // mSelectYear and mSelectMonth must already be set. Their padded strings parse back to
        // plain numbers, for example "03" becomes 3.
        int days = DateUtil.getDaysByMonth(Integer.parseInt(mSelectYear), Integer.parseInt(mSelectMonth));
        for (int i = 1; i <= days; i ++){
            mDayDatas.add(""+df.format(i));
        }
    }

    private void recordId() {
        mSelectYearId = Integer.parseInt(mSelectYear);
        mSelectMonthId = Integer.parseInt(mSelectMonth);
        mSelectDayId = Integer.parseInt(mSelectDay);

    }

    @Override
    public void convert(ViewHolder holder, String t, int position, ListView proxyView) {

        TextView tv = holder.getView(R.id.param_name);
        View itemView = holder.getView(R.id.item_view);
        holder.setText(R.id.param_name,t);
        if (proxyView == mYearLv){
            setItemStyle(itemView, t, mSelectYear, tv);
        }
        if (proxyView == mMonthLv){
            setItemStyle(itemView, t, mSelectMonth, tv);
        }
        if (proxyView == mDayLv){
            setItemStyle(itemView, t, mSelectDay, tv);
        }

    }

    /**
     * A row is highlighted only when its text exactly equals the current selection string.
     */
    private void setItemStyle(View itemView, String item, String select, TextView tv) {
        if (item.equals(select)){
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.root_bg_color));
            tv.setTextColor(Color.parseColor("#FC4E22"));
        } else {
            itemView.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.parseColor("#3F3F3F"));
        }

    }



    @Override
    public ArrayList<String> getParams(ListView proxyView) {
        return proxyView == mYearLv ? mYearDatas : proxyView == mMonthLv ? mMonthDatas : proxyView == mDayLv ? mDayDatas :new ArrayList<String>();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // A stored date is turned back into strings, for example 2019, 3, 7 becomes "2019", "03",
        // "07". All three ids should be set, since only the day id is checked.
        if (mSelectDayId != 0){
            mDayLv.setVisibility(View.VISIBLE);
            mSelectYear = mSelectYearId + "";
            mSelectMonth = df.format(mSelectMonthId);
            mSelectDay = df.format(mSelectDayId);
        }
        if (mSelectDayId != 0){
            // Positions are offsets: year 2019 with a start year of 1900 is position 119, and
            // month 3 is position 2.
            mYearLv.setSelection(mSelectYearId - mStartYear);
            mMonthItemProxy.setProxyParamSelectLisenter(this);

            mMonthLv.setSelection(mSelectMonthId - 1);
            // Days are filled before the day list scrolls, so the day position exists.
            calculateDays();
            mDayItemProxy.setProxyParamSelectLisenter(this);

            mDayLv.setSelection(mSelectDayId - 1);
        } else {
            // With no stored day, a year or month picked in an earlier session is scrolled back
            // into view.
            if (!TextUtils.isEmpty(mSelectYear)){
                int oldYear = Integer.parseInt(mSelectYear);
                mYearLv.setSelection(oldYear - mStartYear);
            }
            if (!TextUtils.isEmpty(mSelectMonth)){
                int oldMonth = Integer.parseInt(mSelectMonth);
                mMonthItemProxy.notifyDataSetChanged();
                mMonthLv.setSelection(oldMonth - 1);
            }
            // A one-shot scroll whose position is measured from 1900, not from mStartYear. It is
            // reset to zero so it happens only once.
            if (mScrollToCurrentYear != 0){
                mYearLv.setSelection(mScrollToCurrentYear - 1900);
                mScrollToCurrentYear = 0;
            }
        }

    }

    /**
     * True after a day tap, or after showDialog has restored a date from the stored ids.
     */
    public boolean isSelect() {
        return !TextUtils.isEmpty(mSelectDay);
    }

    /**
     * Setting a year id also cancels any pending setScrollToCurrentYear scroll.
     */
    public void setSelectYearId(int selectYearId) {
        mSelectYearId = selectYearId;
        mScrollToCurrentYear = 0;
    }

    public void setSelectMonthId(int selectMonthId) {
        mSelectMonthId = selectMonthId;
    }

    public void setSelectDayId(int selectDayId) {
        mSelectDayId = selectDayId;
    }
    public void setScrollToCurrentYear(int year) {
        this.mScrollToCurrentYear = year;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener){
        this.listener = listener;
    }

    /**
     * The listener receives the numbers parsed from the chosen strings: the full year, a month
     * from 1 to 12 and the day of the month.
     */
    public interface OnDateSelectListener{
        void selected(int mSelectYearId, int mSelectMonthId, int mSelectDayId);
    }
}
