package com.velrenex.android.ui.wheel.widget;

/**
 * 列表界面适配器
 */
public interface WheelAdapter {
    
    /**
     * 获取适配器中的项目数
     * @return 项目的个数
     */
    public int getItemsCount();
    
    /**
     * 获取指定索引的项目
     * @param index 项目的下标
     * @return 项目的文本
     */
    public String getItem(int index);
    
    /**
     * 获取所有项目中包含字符个数最大的项目的长度
     * @return 长度
     */
    public int getMaximumLength();
}
