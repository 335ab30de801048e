/*
 * Binds each online recruit item to a row of item_recruit_info_online, showing skill, industry and
 * status text and a worker or team icon chosen by rec_type. The delete label's visibility follows
 * a single adapter-wide flag, which showDelete sets before redrawing every row.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.RecruitInfoListResult;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * Description : 劳务--我的上线中的招工信息列表Adapter
 */
public class OnLineRecruitInfoAdapter extends CommonAdapter<RecruitInfoListResult.RecruitInfo> {

    /**
     * Shared by all rows, so delete mode is on or off for the whole list at once; it starts false.
     */
    private boolean mIsShowDelete;

    public OnLineRecruitInfoAdapter(Context context, List<RecruitInfoListResult.RecruitInfo> mDatas) {
        super(context, mDatas, R.layout.item_recruit_info_online);
    }

    @Override
    public void convert(ViewHolder holder, RecruitInfoListResult.RecruitInfo item, int position) {

        holder.setText(R.id.skill_tv, item.skill_text);
        holder.setText(R.id.industry_tv, item.industry_text);
        holder.setText(R.id.status_tv, item.rec_status_text);
        // rec_type 1 picks the worker icon and 2 the team icon. Any other value sets no
        // background, so a recycled row keeps whatever icon it had before.
        if (item.rec_type == 1) {
            holder.setBackgroundResource(R.id.type_iv, R.drawable.recruit_worker_icon);
        }
        if (item.rec_type == 2) {
            holder.setBackgroundResource(R.id.type_iv, R.drawable.recruit_team_icon);
        }

        if (mIsShowDelete) {
            holder.setViewVisible(R.id.delete_tv);
        } else {
            holder.setViewInVisible(R.id.delete_tv);
        }

    }

    public void showDelete(boolean isDelete) {
        // notifyDataSetChanged makes the visible rows run convert again, so the delete label
        // updates right away.
        mIsShowDelete = isDelete;
        notifyDataSetChanged();
    }
}
