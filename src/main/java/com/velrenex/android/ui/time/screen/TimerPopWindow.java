/*
 * A bottom popup built by PopConfig, with a cancel button that closes the popup and does nothing
 * else.
 */
package com.velrenex.android.ui.time.screen;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;

/**
 * 时间编辑PopuWindow
 * 
 */
public class TimerPopWindow extends PopConfig implements View.OnClickListener {

    /** 取消按钮 */
    private Button cansle_bt;

    public TimerPopWindow(Context context, View showView, View view) {
        super(context, showView, view);

        // The layout in showView must contain timer_cansle_bt; the cancel click uses this
        // anonymous listener, not the class's own onClick.
        cansle_bt = (Button) showView.findViewById(R.id.timer_cansle_bt);
        cansle_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
