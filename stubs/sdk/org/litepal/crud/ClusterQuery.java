// Stand-in for LitePal's ClusterQuery: the conditions of DataSupport.where(..), applied by find/count.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.countWhere(modelClass, mConditions);
    }
}
