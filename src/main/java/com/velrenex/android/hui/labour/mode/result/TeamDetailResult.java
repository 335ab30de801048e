/*
 * Describes one team's detail record: identity and contact, size, work age, fee and skills, int
 * flags for certification, purchase, payment type, favourite and buying, coordinates, plus share
 * data and a list of comments.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ShareBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public TeamDetail data;
    /**
     * Serializable, but as a non-static inner class each TeamDetail also holds a reference to its
     * enclosing TeamDetailResult.
     */
    public class TeamDetail implements Serializable{
        private static final long serialVersionUID = 1L;
        public String id;
        public String team_name;
        public String team_worker_nums;
        public String team_work_age;
        public String member_real_name;
        public String member_cell_phone;
        public String service_fee;
        public String service_skill;
        public String team_desc;
        /**
         * Coordinates are doubles under lat and lng, while list entries in TeamListResult use
         * latitude and longitude.
         */
        public double lat;
        public double lng;
        public String info_type;
        public String industry;
        public String native_place;
        public String location_place;
        public int is_account_certification;
        public int has_purchase;
        public int payment_type;
        /**
         * 是否收藏该信息 1是 0否
         */
        public int is_favorite;
        /**
         * 是否购买该信息，1是 0否
         */
        public int is_buying;
        public ShareBean share;
        /**
         * Uses the equipment module's Comment type, the same one WorkerDetailResult.WorkerDetail
         * uses.
         */
        public ArrayList<Comment> comment;
    }
}
