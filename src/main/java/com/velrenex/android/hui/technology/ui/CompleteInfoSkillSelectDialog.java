/*
 * Multi-select version of the single-list dialog, used for skills. The list comes from the cached
 * dictionary's expert_skill entries. Tapping a row toggles it in mSelectEntitys, up to five
 * entries, and recolors the row in place. The confirm button, made visible in convertView,
 * notifies the listener with empty strings and closes the dialog, so the caller reads the picks
 * through getSelectEntitys. The proxy's selected callback is empty; selection is tracked by the
 * row click listeners set in convert.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

public class CompleteInfoSkillSelectDialog extends BaseFirstSelectParamDialog<ListScreeningEntity> implements View.OnClickListener {

    /**
     * Holds the current picks. Membership uses ArrayList.contains, so it depends on the entity's
     * equals, and setSelectDatas can replace this list with the caller's own.
     */
    private ArrayList<ListScreeningEntity> mSelectEntitys = new ArrayList<ListScreeningEntity>();
    public CompleteInfoSkillSelectDialog(TextView proxyView, Context context) {
        super(proxyView, context);
    }

    public CompleteInfoSkillSelectDialog(View proxyView, Context context) {
        super(proxyView, context);
    }
    
    @Override
    protected void convertView(DialogViewHolder view) {
        super.convertView(view);
        view.setViewViSible(R.id.sure_bt);
        view.setOnClick(R.id.sure_bt, this);
    }

    @Override
    public void selected(ListView proxyView, ListScreeningEntity selectedParam) {
       

    }
    
    
    @Override
    public void convert(final ViewHolder holder, final ListScreeningEntity item, int position, ListView proxyView) {
        LogUtils.d("position == " + position);
        holder.setText(R.id.param_name, item.domain_desc);

        // Colors are set in both branches, so a row always shows whether its item is in the
        // selection at the moment it is drawn.
        if (mSelectEntitys.contains(item)) {
            // 已选
            holder.setBackgroundColor(R.id.item_view, Color.parseColor("#F9F9F9"));
            holder.setTextColor(mContext.getResources().getColor(R.color.main_skyblue), R.id.param_name);
        } else {
            // 未选
            holder.setViewInVisible(R.id.select_iv);
            holder.setBackgroundColor(R.id.item_view, Color.WHITE);
            holder.setTextColor(mContext.getResources().getColor(R.color.defualt_text_color), R.id.param_name);
        }

        // The click handler captures this row's holder and item and updates the colors directly,
        // without refreshing the list.
        holder.setItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectEntitys.contains(item)) {
                    LogUtils.d("mSelectEntitys.contains");
                    
                    mSelectEntitys.remove(item);
                    holder.setBackgroundColor(R.id.item_view, Color.WHITE);
                    holder.setTextColor(mContext.getResources().getColor(R.color.defualt_text_color), R.id.param_name);
                } else {
                    // Adding is refused once five entries are held. With five picks, a sixth tap
                    // shows a toast and leaves the list unchanged, while removing an entry still
                    // works.
                    if (mSelectEntitys.size() >= 5) {
                        ToastUtil.showToast("最多只能选择五个技能", mContext);
                        return;
                    }
                    
                    LogUtils.d("mSelectEntitys.contains not");
                    mSelectEntitys.add(item);
                    holder.setBackgroundColor(R.id.item_view, Color.parseColor("#F9F9F9"));
                    holder.setTextColor(mContext.getResources().getColor(R.color.main_skyblue), R.id.param_name);
                }
            }
        });

    }

    @Override
    public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
        return TechnicalUtil.getCacheDictList().data.expert_skill;
    }

    public ArrayList<ListScreeningEntity> getSelectEntitys() {
        return mSelectEntitys;
    }

    @Override
    public void onClick(View v) {
        // Passes empty strings; the chosen skills reach the caller only through getSelectEntitys.
        if(lisenter != null){
            lisenter.select(this, "", "");
        }
        cancelDialog();
    }

    public void setSelectDatas(ArrayList<ListScreeningEntity> selectEntitys) {
        // Keeps the caller's list reference without copying it, so later toggles change that same
        // list.
        mSelectEntitys = selectEntitys;
    }

}
