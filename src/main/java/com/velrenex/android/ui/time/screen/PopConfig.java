/*
 * Wraps one PopupWindow around showView and shows it at once from the constructor. One constructor
 * places it full-width at the bottom of the anchor's window; the other places it at given
 * coordinates. onDismiss does nothing here and is open to subclasses.
 */
package com.velrenex.android.ui.time.screen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrenex.android.R;

public class PopConfig implements PopupWindow.OnDismissListener {

    /**
     * 弹出框
     */
    public PopupWindow popupWindow;

    /**
     * 
     * 构建函数(popwindow居下显示)
     */
    public PopConfig(Context context, View showView, View view) {

        if (popupWindow == null) {

            popupWindow = new android.widget.PopupWindow(context);
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(showView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popuStyle);
        }

        if (!popupWindow.isShowing()) {
            // BOTTOM with zero offsets pins the popup to the bottom edge of the window that holds
            // view.
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popupWindow.update();
        }

        popupWindow.setOnDismissListener(this);

    }

    /**
     * 构建函数(popwindow 坐标显示)
     * 
     * @param context
     * @param showView
     *            显示内容
     * @param view
     *            显示到父类
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     */
    public PopConfig(Context context, View showView, View view, int x, int y) {
        if (popupWindow == null) {

            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);

            popupWindow.setOutsideTouchable(true);

            // Only this coordinate form makes the popup focusable.
            popupWindow.setFocusable(true);
            popupWindow.setContentView(showView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popuStyle);
        }

        if (!popupWindow.isShowing()) {
            // Subtracting the content width places the popup's right edge at x: x = 500 with width
            // 200 gives a left edge at 300. Before showView is laid out its width is 0, so the
            // left edge sits at x.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x - showView.getWidth(), y);
            popupWindow.update();
        }

        popupWindow.setOnDismissListener(this);

    }

    @Override
    public void onDismiss() {
    }
}
