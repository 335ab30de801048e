/*
 * Carries a list of recruitment entries under data.recruitment_list, each with its id, project id,
 * industry and skill text, and coded fields paired with display text: rec_status with
 * rec_status_text, and the int rec_type with rec_type_text.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class RecruitInfoListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public RecruitInfoList data;
    public class RecruitInfoList{
        public ArrayList<RecruitInfo> recruitment_list;
    }
    public class RecruitInfo{
        public String rec_id;
        public String industry_text;
        public String skill_text;
        public String rec_status;
        public String rec_status_text;
        public String project_id;
        public int rec_type;
        public String rec_type_text;
    }
}
