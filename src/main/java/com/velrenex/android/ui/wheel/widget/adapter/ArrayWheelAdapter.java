/*
 * Shows a caller's list as wheel text, turning each element into a CharSequence only when it is
 * asked for.
 */
package com.velrenex.android.ui.wheel.widget.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 列表适配器
 * @param <T> 项目类型
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
	//项目
    private ArrayList<T> mItmes;
    
    /**
     * 构造函数
     * @param context 上下文
     * @param items 项目
     */
    public ArrayWheelAdapter(Context context, ArrayList<T> items) {
        super(context);
        
        // The list is kept by reference, so later changes to it show up in the count and the text.
        this.mItmes = items;
    }
	@Override
	public int getItemsCount() {
        return mItmes.size();
	}
	
	@Override
	public CharSequence getItemText(int index) {
        // Out-of-range indices give null; CharSequence items are returned unchanged, and other
        // items go through toString().
        if (index >= 0 && index < mItmes.size()) {
            T item = mItmes.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
	}
}
