/*
 * Carries a list of talent résumés under data.list, each with origin, experience, area, name, an
 * image, a float score and a nested list of skill entries.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class TalentsListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public TalentList data;
    public class TalentList{
        public ArrayList<Talents> list;
    }
    public class Talents {
        public String resume_id;
        public String worker_from;
        public String worker_experience;
        public String worker_area;
        public String worker_name;
        public String resume_image;
        public float worker_score;
        /**
         * One résumé can hold several skill entries, each with its own skill, ability, industry,
         * fee and quality text.
         */
        public ArrayList<TalentSkill> skills;
        public class TalentSkill{
            public String worker_skill;
            public String worker_ability;
            public String worker_industry;
            public String worker_fee;
            public String worker_quality;
        }
    }
}
