/*
 * Describes the team management centre state: whether team info exists, whether the account is
 * complete, the team's contact info, payment and switch flags, and order counts; it mirrors
 * WorkerManageCenterResult except for the team_name field.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;

public class TeamManageCenterResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public TeamManageCenter data;
    public class TeamManageCenter implements Serializable{
        private static final long serialVersionUID = 1L;
        public String id;
        public int has_team_info;
        public int is_account_complete;
        /**
         * Refers to the TeamInfo nested below, not TeamListResult.TeamInfo, which shares the
         * simple name but has different fields.
         */
        public TeamInfo info;
        public int payment_type;
        public int can_it_switch;
        public int can_it_pay;
        public int switch_status;
        public TeamOrderInfo order_info;
    }
    public class TeamInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String team_name;
        public String contact_name;
        public String contact_cell_phone;
        public String msg;
    }
    /**
     * Same two int fields as WorkerManageCenterResult.WorkerOrderInfo, but a separate type, so the
     * two cannot be assigned to each other.
     */
    public class TeamOrderInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public int tryon;
        public int check;
    }
}
