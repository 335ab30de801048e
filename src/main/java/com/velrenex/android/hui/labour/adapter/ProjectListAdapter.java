/*
 * Fills each project row of item_project_list from a ProjectInfo. It sets skill text, title,
 * member name and location, then compares info_type with the worker constant from
 * InnerConstraintUtil. That test picks the icon and decides what goes into the fee and count
 * fields. Last, it shows a certified or an uncertified badge.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.ProjectListResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

/**
 * Description :项目列表Adapter
 */
public class ProjectListAdapter extends CommonAdapter<ProjectListResult.ProjectInfo> {

    public ProjectListAdapter(Context context, List<ProjectListResult.ProjectInfo> mDatas) {
        super(context, mDatas, R.layout.item_project_list);
    }

    @Override
    public void convert(ViewHolder holder, ProjectListResult.ProjectInfo bean, int position) {
        holder.setText(R.id.team_industry, bean.job_skill_text);
        holder.setText(R.id.team_skill, bean.title);
        holder.setText(R.id.team_name, bean.member_name);
        holder.setText(R.id.team_location, bean.location_text);

        // Worker items fill ability_tv; team items clear it so a recycled row shows no stale count.
        if (bean.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_WORKER) {
            // Worker items put the fee text in service_fee. In the else branch, team items put
            // job_worker_nums there instead, so the same field means different things by type.
            holder.setText(R.id.service_fee, bean.job_fee_text);
            holder.setBackgroundResource(R.id.info_type, R.drawable.recruit_worker_icon);
            holder.setText(R.id.ability_tv, bean.job_worker_nums);
        } else {//施工队
            holder.setText(R.id.service_fee, bean.job_worker_nums);
            holder.setBackgroundResource(R.id.info_type, R.drawable.recruit_team_icon);
            holder.setText(R.id.ability_tv, "");
        }

        // Only the value 1 counts as certified; 0 or any other value gets the uncertified icon.
        // Both branches set the background, so a recycled row never keeps a stale badge.
        if (bean.is_account_certification == 1) {
            holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_certificationed_icon);
        } else {
            holder.setBackgroundResource(R.id.certification_iv, R.drawable.list_uncertification_icon);
        }
    }
}
