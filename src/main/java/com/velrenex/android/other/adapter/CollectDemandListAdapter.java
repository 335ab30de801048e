package com.velrenex.android.other.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrenex.android.R;
import com.velrenex.android.base.BasePage;
import com.velrenex.android.hui.technology.mode.receive.DemandListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for the collected-demand list; in edit mode every row shows a checkbox and the ids of
 * checked rows are kept in mSelectIds.
 */
public class CollectDemandListAdapter extends CommonAdapter<DemandListResult.Demand> {

    private boolean mIsAllSelect = false;// 默认是不显示全选，以及checkbox
    private HashSet<String> mSelectIds = new HashSet<String>();
    private HashSet<String> mUncheckIds = new HashSet<String>();

    public CollectDemandListAdapter(Context context, List<DemandListResult.Demand> mDatas, BasePage page) {
        super(context, mDatas, R.layout.item_collect_demand_list, page);
    }

    @Override
    public void convert(ViewHolder holder, final DemandListResult.Demand bean, int position) {
        holder.setText(R.id.demand_desc, bean.demand_title);
        holder.setText(R.id.demand_type, "服务类别:" + bean.demand_type);
        holder.setText(R.id.demand_price, "报价：" + bean.demand_cost);
        CheckBox checkBox = holder.getView(R.id.check_box);
        // In edit mode each bound row starts checked (unless the user unchecked it) and its id is added, so entering edit mode
        // selects every row as it is bound; rows never scrolled into view are not in the set.
        if (mIsAllSelect) {
            GeneralUtil.setViewVisible(checkBox);
            checkBox.setOnCheckedChangeListener(null);
            boolean checked = !mUncheckIds.contains(bean.demand_id);
            checkBox.setChecked(checked);
            if (checked) {
                mSelectIds.add(bean.demand_id);
            }
            // The listener left from an earlier bind on a recycled view is cleared before
            // setChecked, so it cannot fire for the old bean.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectIds.add(bean.demand_id);
                        mUncheckIds.remove(bean.demand_id);
                    } else {
                        mSelectIds.remove(bean.demand_id);
                        mUncheckIds.add(bean.demand_id);
                    }

                }
            });

        } else {
            GeneralUtil.setViewGone(checkBox);
        }

    }

    /**
     * Turns on edit mode; the redraw re-checks every visible row and adds its id.
     */
    public void switchEditStatus() {
        mIsAllSelect = true;
        notifyDataSetChanged();
    }

    /**
     * Clearing the ids here keeps a later edit session from starting with stale selections.
     */
    public void switchDefaultStatus() {
        mIsAllSelect = false;
        mSelectIds.clear();
        mUncheckIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers may change it without touching the adapter's set; order is not
     * defined.
     */
    public ArrayList<String> getSelectIds() {
        return new ArrayList<String>(mSelectIds);
    }

}
