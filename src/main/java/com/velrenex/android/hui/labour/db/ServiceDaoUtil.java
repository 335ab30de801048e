/*
 * Static helpers that keep a table of service ids as ServiceBean rows through LitePal's
 * DataSupport. They cover checking whether an id exists, counting the rows, inserting a row, and
 * deleting one id, a list of ids or every row.
 */
package com.velrenex.android.hui.labour.db;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ServiceDaoUtil {

    public final static boolean serviceIsExit(String service_id) {
        int result = DataSupport.where("service_id = ?", service_id).count(ServiceBean.class);
        // Any matching count above zero, including duplicate rows, counts as present.
        return result == 0 ? false : true;
    }

    public final static int serviceNumber() {
        return DataSupport.count(ServiceBean.class);
    }

    /**
     * No existence check is made, so calling this twice with one id stores two rows.
     */
    public final static void insertService(String service_id) {
        ServiceBean serviceBean = new ServiceBean(service_id);
        serviceBean.save();
    }

    public static void deleteService(String service_id) {
        DataSupport.deleteAll(ServiceBean.class, "service_id = ?", service_id);
    }

    // Stored ids carry the type as a prefix
    public static void deleteService(ArrayList<String> service_ids, int type) {
        for (String service_id : service_ids) {
            // The row deleted is the type and id joined as text, e.g. type 2 with id "15" deletes
            // rows whose service_id is "215".
            DataSupport.deleteAll(ServiceBean.class, "service_id = ?", type + service_id);
        }
    }

    public static void deleteAllService() {
        DataSupport.deleteAll(ServiceBean.class);
    }
}
