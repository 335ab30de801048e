/*
 * Shows an expand/collapse label with an icon that toggles the visibility of a list of bound
 * views. It stays invisible until boundView adds a view, which shows it and expands. Taps then
 * flip between showing the bound views and hiding them with GONE. flushView acts only when the
 * requested state differs from mExpand, so repeated requests are ignored.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;

import java.util.ArrayList;

/**
 * 内容展开助手view，用于绑定couterView用于展开和折叠
 *
 */
public class UnfoldAssistView extends LinearLayout implements
        View.OnClickListener {
    private TextView mInnerTextView;
    private boolean mExpand = false;
    private ArrayList<View> mBoundViews;

    public UnfoldAssistView(Context context) {
        this(context, null);
    }

    public UnfoldAssistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnfoldAssistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        mInnerTextView = new TextView(context);
        mInnerTextView.setTextSize(11);
        mInnerTextView.setTextColor(getResources()
                .getColor(R.color.main_color));
        addView(mInnerTextView);
        this.setOnClickListener(this);
        // Invisible rather than gone, so it keeps its space in the layout until a view is bound.
        setVisibility(View.INVISIBLE);
        mBoundViews = new ArrayList<View>();
    }

    @Override
    public void onClick(View v) {
        // Taps count only while this view is visible.
        int visible = getVisibility();
        if (visible == View.VISIBLE) {
            flushView(!mExpand);
        }
    }

    private void flushView(boolean expand) {
        // Because of this check, a view bound while already expanded keeps its own visibility
        // until the next toggle.
        if (mExpand != expand) {
            mExpand = expand;
            Drawable dr;
            if (expand) {
                setBoundsViewTo(View.VISIBLE);
                mInnerTextView.setText("收起");
                dr = getResources().getDrawable(R.drawable.icon_pack_up);
            } else {
                setBoundsViewTo(View.GONE);
                mInnerTextView.setText("展开");
                dr = getResources().getDrawable(R.drawable.icon_expand);
            }
            // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
            // size first.
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            mInnerTextView
                    .setCompoundDrawables(dr, null, null, null);
            mInnerTextView.setCompoundDrawablePadding(0);
        }
    }

    public void setExpand(boolean expand) {
        flushView(expand);
    }

    private void setBoundsViewTo(int visible) {
        for (View v : mBoundViews) {
            v.setVisibility(visible);
        }
    }

    /**
     * bound the content view
     *
     */
    public void boundView(View boundView) {
        // The first bind moves mExpand from false to true, showing the bound views with the
        // collapse label and the pack-up icon.
        mBoundViews.add(boundView);
        setVisibility(View.VISIBLE);
        flushView(true);
    }

    public void unBoundView(View boundView) {
        // Removal leaves the removed view's visibility and mExpand as they are.
        mBoundViews.remove(boundView);
        this.setVisibility(View.INVISIBLE);
    }

}
