/*
 * Reads the cached JSON for DictListResult directly from the LitePal CacheBean table, parses it
 * and logs it when the view is set up; the activity's other hooks do nothing.
 */
package com.velrenex.android.hui;

import android.os.Message;

import com.velrenex.android.R;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.garsavik.dao.domain.CacheBean;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TestActivity extends TianTianBaseRequestUrlActivity {


    @Override
    public void serviceResult(Message msg) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_accept_record;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        String result = query(DictListResult.class);
        DictListResult result1 = (DictListResult) JSONHelpUtil.parseObject(result, DictListResult.class);
        LogUtils.e(result1);
    }


    private static String query(Class<?> clazz) {
        String result = null;
        // Looks up rows whose cacheKey is the class's full name and returns the first row's JSON,
        // or null when no row matches.
        List<CacheBean> all = DataSupport
                .where("cacheKey = ?", clazz.getName()).find(CacheBean.class);
        if (all != null && all.size() > 0) {
            CacheBean cacheBean = all.get(0);
            result = cacheBean.getCacheObjJsonStr();
        }
        return result;
    }

    @Override
    public void initData() {

    }
}
