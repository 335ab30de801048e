package com.velrenex.android.ui.wheel.widget;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     * 滚轮的当前值改变时触发
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
