/*
 * Describes the worker management centre state: whether worker info exists, account completeness,
 * contact info, payment and switch flags, and order counts, in the same layout as
 * TeamManageCenterResult.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.io.Serializable;

public class WorkerManageCenterResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public WorkerManageCenter data;
    public class WorkerManageCenter implements Serializable{
        private static final long serialVersionUID = 1L;
        public String id;
        public int has_worker_info;
        public int is_account_complete;
        public WorkerInfo info;
        public int payment_type;
        public int can_it_switch;
        public int can_it_pay;
        public int switch_status;
        public WorkerOrderInfo order_info;
    }
    /**
     * A different type from WorkerListResult.WorkerInfo despite the same simple name; it holds
     * only contact data and a message.
     */
    public class WorkerInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String contact_name;
        public String contact_cell_phone;
        public String msg;
    }
    public class WorkerOrderInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public int tryon;
        public int check;
    }
}
