/*
 * Binds a list of items to the buttons of a MultipleCloneLayout and keeps a set of selected string
 * keys. The layout calls convertView for each slot, and the first call records that layout in
 * mCurrentView. clearSelect, notifyDataSetChanged and the add and delete item methods act on that
 * layout, so they need at least one earlier convertView. Adding or removing a key reruns convert
 * on every button.
 */
package com.velrenex.android.ui.multiple;

import android.text.TextUtils;
import android.view.View;

import com.garsavik.ui.CloneButton;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class MultipleCloneLayoutAdapter<T> {

    private List<T> mDatas;

    /**
     * 当前是谁在调用appder
     */
    protected MultipleCloneLayout mCurrentView;

    /**
     * 根据数据设置按钮的显示
     * 
     * @param button
     * @param data
     */
    public abstract void convert(CloneButton button, T data);

    /**
     * 当前没数据的View显示的样子
     */
    private int mVisibility = View.INVISIBLE;

    public MultipleCloneLayoutAdapter(List<T> datas) {
        mDatas = datas;
        mSelectValues = new HashSet<String>();
    }

    public MultipleCloneLayoutAdapter(List<T> datas, int visibility) {
        mDatas = datas;
        mVisibility = visibility;
        mSelectValues = new HashSet<String>();
    }

    public int getCount() {
        return mDatas.size();
    }

    public void convertView(MultipleCloneLayout currentView, CloneButton button, int position) {

        try {
            convert(button, mDatas.get(position));
            // Reused buttons hidden earlier are shown again once they receive data.
            if (button.getVisibility() == mVisibility) {
                button.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception, including an index past the end of mDatas for trailing slots, hides
            // the button.
            GeneralUtil.setViewVisibility(mVisibility, button);
        }

        if (mCurrentView == null)
            mCurrentView = currentView;
    }

    /**
     * 当前点击的所有对象的值
     */
    protected HashSet<String> mSelectValues;

    /**
     * 
     * @description 设置选中的key
     * @param selectValues
     */
    public void setSelectValues(ArrayList<String> selectValues) {
        // Adds to the existing set rather than replacing it; duplicates collapse.
        mSelectValues.addAll(selectValues);
    }

    /**
     * 设置当前选中的
     * 
     * @param selectValue
     *            当前选中的
     */
    public void setSelectValues(String selectValue) {
        if (!TextUtils.isEmpty(selectValue)) {
            mSelectValues.add(selectValue);
        }

    }

    public ArrayList<String> getSelectValues() {
        // A copy whose order follows the HashSet, not the order of insertion.
        return new ArrayList<String>(mSelectValues);
    }

    public void clearSelect() {

        mCurrentView.clearSelect();

        mSelectValues.clear();
    }

    public void notifyDataSetChanged() {

        mCurrentView.childSetChanged();

    }

    public void deleteSelectItem(String values) {
        mSelectValues.remove(values);
        notifyDataSetChanged();
    }

    public void addSelectItem(String values) {
        mSelectValues.add(values);
        notifyDataSetChanged();
    }
}
