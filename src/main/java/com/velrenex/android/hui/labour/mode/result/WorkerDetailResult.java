/*
 * Describes one worker's detail record: tags, certificates, experience entries and comments as
 * lists, personal and location data, share data, int flags for favourite, buying, purchase and
 * payment type, ability and fee text, and coordinates.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.equipment.mode.Comment;
import com.velrenex.android.hui.labour.mode.ExperienceBean;
import com.velrenex.android.hui.labour.mode.ShareBean;

import java.util.ArrayList;

public class WorkerDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public WorkerDetail data;
    public class WorkerDetail {
        public String id;
        public int is_favorite;
        /**
         * Tags and certificates are plain strings, while experience uses ExperienceBean and
         * comments use the equipment module's Comment.
         */
        public ArrayList<String> worker_tags;
        public ArrayList<String> worker_cert;
        public ArrayList<ExperienceBean> worker_experience;
        public ArrayList<Comment> comment;
        public String member_real_name;
        public String member_cell_phone;
        /**
         * A string here, whereas UserInfoResult.UserInfo keeps member_sex as an int code.
         */
        public String member_sex;
        public String member_birth;
        public String native_place;
        public String location_place;
        public ShareBean share;
        public int is_buying;
        public int has_purchase;
        public int payment_type;
        public String work_type;
        public String worker_seniority;
        public String worker_self_desc;
        public String ability;
        public String ability_fee;
        public String info_type;
        public String industry;
        public double lat;
        public double lng;
    }
}
