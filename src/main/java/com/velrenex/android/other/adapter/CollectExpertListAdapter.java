package com.velrenex.android.other.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrenex.android.R;
import com.velrenex.android.base.BasePage;
import com.velrenex.android.hui.technology.mode.receive.ExpertListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter for the collected-expert list; works like the demand list but keys the selection by
 * profile_id.
 */
public class CollectExpertListAdapter extends CommonAdapter<ExpertListResult.Expert> {

    private boolean mIsAllSelect = false;// 默认是不显示全选，以及checkbox
    private HashSet<String> mSelectIds = new HashSet<String>();
    private HashSet<String> mUncheckIds = new HashSet<String>();

    public CollectExpertListAdapter(Context context, List<ExpertListResult.Expert> mDatas, BasePage page) {
        super(context, mDatas, R.layout.item_collect_expert_list, page);
    }

    @Override
    public void convert(ViewHolder holder, final ExpertListResult.Expert bean, int position) {
        holder.setText(R.id.expert_name, "姓名：" + bean.profile_name);
        holder.setText(R.id.expert_adress, "所在地：" + bean.expert_form);
        holder.setText(R.id.expert_skill, "专业技术：" + bean.expert_skill);
        CheckBox checkBox = holder.getView(R.id.check_box);
        // Each row bound in edit mode starts checked (unless the user unchecked it) and its
        // profile_id is added, so only rows that have been shown end up selected.
        if (mIsAllSelect) {
            GeneralUtil.setViewVisible(checkBox);
            checkBox.setOnCheckedChangeListener(null);
            boolean checked = !mUncheckIds.contains(bean.profile_id);
            checkBox.setChecked(checked);
            if (checked) {
                mSelectIds.add(bean.profile_id);
            }

            // The listener left from an earlier bind on a recycled view is cleared before
            // setChecked, so it cannot fire for the old bean.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectIds.add(bean.profile_id);
                        mUncheckIds.remove(bean.profile_id);
                    } else {
                        mSelectIds.remove(bean.profile_id);
                        mUncheckIds.add(bean.profile_id);
                    }
                }
            });

        } else {
            GeneralUtil.setViewGone(checkBox);
        }

    }

    /**
     * Enables edit mode; the redraw checks visible rows the user has not unchecked and adds their ids.
     */
    public void switchEditStatus() {
        mIsAllSelect = true;
        notifyDataSetChanged();
    }

    /**
     * The id set is cleared with the mode so the next edit session starts empty.
     */
    public void switchDefaultStatus() {
        mIsAllSelect = false;
        mSelectIds.clear();
        mUncheckIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Copy of the selected ids in no fixed order; changes to it do not affect the adapter.
     */
    public ArrayList<String> getSelectIds() {
        return new ArrayList<String>(mSelectIds);
    }

}
