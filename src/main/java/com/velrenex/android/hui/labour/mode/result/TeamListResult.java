/*
 * Carries a list of team summaries under data.list, each with service id, name, skill, industry,
 * worker count, fee, location, coordinates and a certification flag.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public TeamList data;
    public class TeamList{
        public ArrayList<TeamInfo> list;
    }
    /**
     * Serializable, unlike the TeamList wrapper; it names its coordinates latitude and longitude
     * instead of lat and lng.
     */
    public class TeamInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String service_id;
        public String team_name;
        public String team_skill;
        public String team_industry;
        public String team_worker_nums;
        public String service_fee;
        public String team_location;
        public double latitude;
        public double longitude;
        public int is_account_certification;
    }
}
