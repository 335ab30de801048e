/*
 * Carries a list of worker summaries under data.list, each with ability id, name, ability,
 * industry, skill, fee, location, coordinates and a certification flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkerListResult extends BaseResult{
    private static final long serialVersionUID = 1L;
    public WorkerList data;
    public class WorkerList{
        public ArrayList<WorkerInfo> list;
    }
    /**
     * Serializable, unlike the WorkerList wrapper; the entry is keyed by ability_id.
     */
    public class WorkerInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String ability_id;
        public String member_real_name;
        public String ability;
        public String worker_industry;
        public String worker_skill;
        public String worker_fee;
        public String worker_location;
        public double latitude;
        public double longitude;
        public int is_account_certification;
    }
}
