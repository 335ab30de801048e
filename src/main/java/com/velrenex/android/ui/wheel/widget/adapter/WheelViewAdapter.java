package com.velrenex.android.ui.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Source of item views for the wheel; cachedView may be reused to avoid inflating a new view for
 * every item.
 */
public interface WheelViewAdapter {
    
    /**
     * 获取指定的项目
     * @param index 项目下标
     * @param cachedView 缓存视图
     * @param parent 父组件
     * @return 指定项目的视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取适配器中项目的个数
     * @return 项目的个数
     */
    public int getItemsCount();
    
    /**
     * 获取空项目
     * @param cachedView 缓存视图
     * @param parent 父组件
     * @return 空项目
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册DataSetObserver
     * @param observer 要注册的observer
     * @see android.widget.Adapter#registerDataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册的DataSetObserver 
     * @param observer 要注销的observer
     * @see android.widget.Adapter#unregisterDataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
