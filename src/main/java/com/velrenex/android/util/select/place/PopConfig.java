/*
 * Builds a PopupWindow holding the given content view and shows it over mianView, either full
 * width at the bottom of the screen or at given coordinates. The window is configured once per
 * instance, shown only if not already showing, and exposed through the public popupWindow field.
 */
package com.velrenex.android.util.select.place;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velrenex.android.R;

public class PopConfig {

	public PopupWindow popupWindow;

	/** 从底部弹出的动画 **/
	public PopConfig(Context context, View showView, View mianView) {
		// 一个自定义的布局，作为显示的内容
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			// A non-null background is set so that the outside-touch dismissal configured below
			// takes effect.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			// 设置点击窗口外边窗口消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(showView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置popWindow的显示和消失动画
			popupWindow.setAnimationStyle(R.style.popuStyle);

		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(mianView, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}
	}

	/** 显示在指定坐标左侧 **/
	public PopConfig(Context context, View showView, View mianView, int x, int y) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			// 设置点击窗口外边窗口消失
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(showView);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置popWindow的显示和消失动画
			popupWindow.setAnimationStyle(R.style.popuStyle);

		}
		if (!popupWindow.isShowing()) {
			// Places the popup's left edge showView's width to the left of x, so its right edge
			// lands at x; with x 500 and width 200 it starts at 300.
			popupWindow.showAtLocation(mianView, Gravity.NO_GRAVITY, x - showView.getWidth(), y);
			popupWindow.update();
		}
	}

}
