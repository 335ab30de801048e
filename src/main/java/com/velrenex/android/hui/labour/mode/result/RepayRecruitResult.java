/*
 * Holds the reply to paying for a recruitment record: a message, two int flags on whether payment
 * can go ahead and whether coins suffice, and the record's id and status.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

public class RepayRecruitResult  extends BaseResult{
    private static final long serialVersionUID = 1L;
    public RepayRecruitInfo data;
    public class RepayRecruitInfo{
        public String msg;
        public int can_it_pay;
        public int coin_is_enough;
        public String rec_status;
        public String rec_id;
    }
}
