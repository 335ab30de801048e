/*
 * Describes the response for a user's purchase records: data holds a page number and a count next
 * to the list of entries, and each entry gives the bought item's title and id, its type as a code
 * and as text, the contact's name and phone, and the date it was added.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;

import java.util.ArrayList;

public class PurchaseRecordsResult extends BaseResult{
    private static final long serialVersionUID = 1L;
    public PurchaseRecordsData data;
    public  class PurchaseRecordsData{
        public int page;
        public int count;
        public ArrayList<PurchaseRecordsInfo> list;
        public  class PurchaseRecordsInfo{
            public String id;
            public String info_title;
            public String info_id;
            public int info_type;
            public String info_member_name;
            public String info_cell_phone;
            public String info_type_text;
            public String add_date;
        }
    }
}
