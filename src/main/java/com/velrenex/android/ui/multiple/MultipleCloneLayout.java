/*
 * Lays out the adapter's items as buttons in a vertical stack of horizontal rows,
 * mLineShowButtonNumber buttons per row, each copied from one template CloneButton and filled by
 * MultipleCloneLayoutAdapter.convertView. setAdapter throws away all rows and builds them again.
 * childSetChanged, which the adapter reaches through notifyDataSetChanged, refills the rows
 * already present, appends rows and removes surplus ones. mMultipleSelectBts holds the buttons of
 * the current rows. clearSelect walks that list to reset buttons marked selected by a Boolean tag.
 * Every row is filled completely, so slots past the adapter's count still get a button, and the
 * adapter hides it.
 */
package com.velrenex.android.ui.multiple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.garsavik.ui.CloneButton;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MultipleCloneLayout extends LinearLayout {

    private Context mContext;
    /**
     * Template built once in the constructor and never added to the layout; each slot gets a clone
     * of it, or a freshly built button if cloning throws.
     */
    private CloneButton mUsedCloneButton;
    private int mButtonNormalTextColor = Color.parseColor("#484848"); // 简述:字体颜色默认黑色
    /**
     * Also the divisor in the row-count math, so it must stay above zero.
     */
    private int mLineShowButtonNumber = 3; // 简述:每排显示的按钮数
    private int mNormalBg = R.drawable.multiple_select_bt_bg_normal; // 简述:按钮未选中的背景色
    /**
     * Read only while buttons are being created, so a change affects only buttons built
     * afterwards.
     */
    private boolean isNeedSetWeight = false; // 简述:是否需要平均宽
    /**
     * These four margins are passed through GeneralUtil.dip2px each time a LayoutParams is built.
     */
    private int topMargin = 4; // 简述:上距
    private int bottomMargin = 0; // 简述:下距
    private int leftMargin = 2; // 简述:左距
    private int rightMargin = 2; // 简述:右距

    /**
     * Overwritten by every createCloneButton call and every weighted button, so it holds only the
     * most recently built params, not per-button state.
     */
    private LinearLayout.LayoutParams buttonParam;
    private MultipleCloneLayoutAdapter mAdapter;

    private ArrayList<CloneButton> mMultipleSelectBts;

    public MultipleCloneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mMultipleSelectBts = new ArrayList<CloneButton>();

        setOrientation(LinearLayout.VERTICAL);

        // Must come after mContext is assigned, because createCloneButton reads it.
        mUsedCloneButton = createCloneButton();
    }

    public MultipleCloneLayout(Context context) {
        this(context, null);
    }

    public MultipleCloneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Restores the unselected background and text colour but leaves the tag untouched.
     */
    public void setCloneButtonNormalResouce(CloneButton button) {
        button.setBackgroundResource(mNormalBg);
        button.setTextColor(mButtonNormalTextColor);
    }

    /**
     * 
     * @description 创建一个 CloneButton 的实例
     */
    private CloneButton createCloneButton() {

        CloneButton button = new CloneButton(mContext);
        // Width 0 with weight 1 gives each button an equal share of its row, one third each at
        // three per row, less margins.
        buttonParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        buttonParam.weight = 1;
        buttonParam.topMargin = GeneralUtil.dip2px(mContext, topMargin);
        buttonParam.leftMargin = GeneralUtil.dip2px(mContext, leftMargin);
        buttonParam.rightMargin = GeneralUtil.dip2px(mContext, rightMargin);
        buttonParam.bottomMargin = GeneralUtil.dip2px(mContext, bottomMargin);

        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        button.setTextColor(mButtonNormalTextColor);

        button.setLayoutParams(buttonParam);
        // Padding is in raw pixels, unlike the margins above.
        button.setPadding(0, 20, 0, 20);

        button.setBackgroundResource(mNormalBg);

        return button;

    }

    public <T> void setAdapter(MultipleCloneLayoutAdapter<T> adapter) {
        mAdapter = adapter;

        // Clearing both the rows and the list makes repeated calls rebuild rather than append.
        removeAllViews();
        mMultipleSelectBts.clear();

        // A null or empty adapter hides the whole layout; convertView never runs, so the adapter's
        // mCurrentView stays unset.
        if (adapter == null || adapter.getCount() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        int count = adapter.getCount();

        int lineNumber;
        // Ceiling division: 7 items at 3 per row gives 7 % 3 = 1, so lineNumber = 2 + 1 = 3 rows
        // and 9 slots, with positions 7 and 8 left empty.
        if (count % mLineShowButtonNumber == 0) {
            lineNumber = count / mLineShowButtonNumber;
        } else {
            lineNumber = count / mLineShowButtonNumber + 1;
        }

        for (int i = 1; i <= lineNumber; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < mLineShowButtonNumber; j++) {
                CloneButton button;
                try {
                    // Any exception from cloning falls back to building a new button.
                    button = mUsedCloneButton.clone();
                } catch (Exception e) {
                    button = createCloneButton();
                }
                // Position is row-major: row i = 2, column j = 1 at 3 per row gives 3 + 1 = 4.
                adapter.convertView(MultipleCloneLayout.this, button, (i - 1) * mLineShowButtonNumber + j);

                if (isNeedSetWeight) {
                    buttonParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    // The weight is the text length after convert, so in a row whose texts have 2,
                    // 4 and 2 characters the widths split 2:4:2.
                    buttonParam.weight = button.getText().length();
                    buttonParam.topMargin = GeneralUtil.dip2px(mContext, topMargin);
                    buttonParam.leftMargin = GeneralUtil.dip2px(mContext, leftMargin);
                    buttonParam.rightMargin = GeneralUtil.dip2px(mContext, rightMargin);
                    buttonParam.bottomMargin = GeneralUtil.dip2px(mContext, bottomMargin);
                    button.setLayoutParams(buttonParam);
                }

                // mMultipleSelectBts is cleared above, so it holds only the buttons of the current
                // rows.
                mMultipleSelectBts.add(button);

                linearLayout.addView(button);
            }

            addView(linearLayout);

        }

    }

    /**
     * 
     * @description 设置按钮宽度是否按文字长度分配
     * @param isNeedWieght
     */
    public void setIsNeedWeight(boolean isNeedWieght) {
        this.isNeedSetWeight = isNeedWieght;
    }

    /**
     * 
     * @description 重新设置界面
     */
    public void clearSelect() {
        for (CloneButton button : mMultipleSelectBts) {
            try {
                // A tag that is null or not a Boolean throws here, and the empty catch skips that
                // button.
                boolean isSelect = (Boolean) button.getTag();

                if (isSelect) {
                    button.setBackgroundResource(mNormalBg);
                    // Always sets false here, since only selected buttons reach this line.
                    button.setTag(!isSelect);
                    button.setTextColor(mButtonNormalTextColor);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the internal list itself, which setAdapter and childSetChanged clear and refill.
     */
    public ArrayList<CloneButton> getCloneButtons() {
        return mMultipleSelectBts;
    }

    /**
     * Needs setAdapter to have stored a non-null adapter first.
     */
    public void childSetChanged() {

        int chagedLength = mAdapter.getCount();
        // Resets selected buttons while the list still holds them; after the clear below they
        // would be missed.
        clearSelect();
        mMultipleSelectBts.clear();
        // A zero count does not hide the layout; the trimming step below then removes every row.
        if (chagedLength > 0) {
            setVisibility(View.VISIBLE);
        }
        int i;

        int lineNumber;
        if (chagedLength % mLineShowButtonNumber == 0) {
            lineNumber = chagedLength / mLineShowButtonNumber;
        } else {
            lineNumber = chagedLength / mLineShowButtonNumber + 1;
        }

        for (i = 1; i <= lineNumber; i++) {
            LinearLayout linearLayout = null;

            // getChildAt gives null past the last row, which skips the rebinding step.
            linearLayout = (LinearLayout) getChildAt(i - 1);

            if (linearLayout != null) {
                for (int j = 0; j < mLineShowButtonNumber; j++) {
                    // Assumes each row holds mLineShowButtonNumber CloneButtons, as setAdapter
                    // builds them.
                    CloneButton button = (CloneButton) linearLayout.getChildAt(j);
                    mAdapter.convertView(MultipleCloneLayout.this, button, (i - 1) * mLineShowButtonNumber + j);
                    mMultipleSelectBts.add(button);
                }
            }

            // Compares against the rows attached right now, so a row is appended only when they
            // cannot hold every item.
            if (chagedLength > getChildCount() * mLineShowButtonNumber) {
                linearLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lp);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < mLineShowButtonNumber; j++) {

                    CloneButton button;
                    try {
                        button = mUsedCloneButton.clone();
                    } catch (CloneNotSupportedException e) {
                        button = createCloneButton();
                    }
                    mAdapter.convertView(MultipleCloneLayout.this, button, (i - 1) * mLineShowButtonNumber + j);

                    if (isNeedSetWeight) {
                        buttonParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        buttonParam.weight = button.getText().length();
                        buttonParam.topMargin = GeneralUtil.dip2px(mContext, topMargin);
                        buttonParam.leftMargin = GeneralUtil.dip2px(mContext, leftMargin);
                        buttonParam.rightMargin = GeneralUtil.dip2px(mContext, rightMargin);
                        buttonParam.bottomMargin = GeneralUtil.dip2px(mContext, rightMargin);
                        button.setLayoutParams(buttonParam);
                    }

                    mMultipleSelectBts.add(button);

                    linearLayout.addView(button);

                }
                addView(linearLayout);
            }

        }

        // Removes trailing rows beyond lineNumber: with 3 rows attached and a count of 4,
        // lineNumber is 2 and one row is taken off the end.
        if (lineNumber <= getChildCount()) {
            int viewChildCount = getChildCount();

            for (int j = lineNumber; j < viewChildCount; j++) {
                // 多余的view移除
                removeViewAt(getChildCount() - 1);

            }
        }
    }
}
