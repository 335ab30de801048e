package com.velrenex.android.ui.wheel.widget;

/**
 * 鼠标滚轮滚动点击监听器
 */
public interface OnWheelClickedListener {
    /**
     * 项目点击
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
