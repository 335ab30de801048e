/*
 * Binds each of the user's project entries to a row of item_myproject_list. The row gets a badge
 * chosen by info type, plus the title, status, skill description and publish date.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.MyProjectListResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class MyProjectListAdapter extends CommonAdapter<MyProjectListResult.MyProjectInfo>{
    public boolean mIsShowDeleteIv = false;

    public MyProjectListAdapter(Context context, List<MyProjectListResult.MyProjectInfo> mDatas) {
        super(context, mDatas, R.layout.item_myproject_list);
    }

    @Override
    public void convert(ViewHolder holder, MyProjectListResult.MyProjectInfo bean, int position) {

    	// Only the team code selects the team badge. Any other info_type value, including an
    	// unknown one, falls through to the worker badge, so every row gets one of the two.
    	if(bean.info_type == InnerConstraintUtil.getInstance().PROJECT_JOB_TYPE_TEAM)
		   holder.setBackgroundResource(R.id.info_type,R.drawable.list_project_team);
		else
			holder.setBackgroundResource(R.id.info_type, R.drawable.list_project_worker);
		
    	holder.setText(R.id.project_title, bean.info_title);
    	holder.setText(R.id.project_status, bean.info_status_text);
    	holder.setText(R.id.project_desc, bean.info_skill_text);
    	// The date is shown after a fixed label, with add_date used as it arrives.
    	holder.setText(R.id.project_date, "发布时间："+bean.add_date);

    }

}
