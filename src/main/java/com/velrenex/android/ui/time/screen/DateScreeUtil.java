/*
 * Opens the year-month-day wheel picker through a ScollViewUtil that is created on first use and
 * kept for later calls.
 */
package com.velrenex.android.ui.time.screen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;

public class DateScreeUtil {

    private ScollViewUtil scroll;

    public void wheelTimeSet(int year, int month, int day, Context context, View mainView, TextView v) {

        // Only the first call's context, mainView and TextView are kept; later calls reuse them.
        if (scroll == null) {
            scroll = new ScollViewUtil(context, mainView, v);
        }

        scroll.isSelfTime = true;
        // WheelView.TEXT_SIZE is a static field, so this sets the text size for every wheel.
        WheelView.TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.wheel_text_size);
        WheelView.TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.wheel_text_size);
        scroll.show(year, month, day);
    }

    public void setOnSelectedLisenter(ScollViewUtil.SelectedLisenter selectedLisenter) {

        // scroll exists only after wheelTimeSet, so this must be called after it.
        scroll.setOnSelectedLisenter(selectedLisenter);
    }

}
