package com.velrenex.android.ui.viewpagerindicator;

/**
 * 图标数据源接口
 */
public interface IconPagerAdapter {
    /**
     * 获取图标id
     */
    int getIconResId(int index);

    /**
     * 获取总数
     */
    int getCount();
}
