/*
 * Draws an on/off switch from three bitmaps and keeps a slider offset between 0 and the off image
 * width minus the slider width. A tap flips currState through onClick. A drag moves the slider by
 * each move's delta and, on release, picks the state by which half the slider ended in. flushState
 * snaps the slider to an end and notifies the listener, while flushView clamps the offset and
 * requests a redraw. Only the constructor that takes attributes loads the bitmaps.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrenex.android.R;

// 开关
public class ToggleButton extends View implements
        android.view.View.OnClickListener {

    private Bitmap switchOn; // 开启图
    private Bitmap switchOff; // 关闭图
    private Bitmap slideBtn; // 滑块

    /**
     * Left edge of the slider in pixels, kept between 0 and the off image width minus the slider
     * width once flushView has run.
     */
    private float slideBtn_left;
    private boolean currState = false;
    private Paint paint;

    /*
     * 对用户而言，它的自动点击篇段和拖动，他根本没有感觉
     */
    private boolean isDrag = false; // 判断是自动点击还是拖动
    /**
     * firstX is the down point used for the drag threshold; lastX is the previous event's x, so
     * each move adds only the change since then.
     */
    private int firstX, lastX; // 第一个，最后一个；因为可能拖动多次，那么当前位置就为初始位置

    private OnToggleSwitchChangedListener mListener;

    public void setOnChangedListener(OnToggleSwitchChangedListener mListener) {
        this.mListener = mListener;
    }

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray types = context.obtainStyledAttributes(attrs,
                R.styleable.ToggleButton);
        // The off image is required because it also sets the measured size and the slider range.
        int resId = types.getResourceId(R.styleable.ToggleButton_switch_off, 0);
        if (resId == 0) {
            throw new IllegalArgumentException(
                    "toggle button need set off backgroud");
        }
        switchOff = BitmapFactory.decodeResource(getResources(), resId);

        resId = types.getResourceId(R.styleable.ToggleButton_switch_on, 0);
        // 如果没有设置开启图，直接使用关闭图，防止牵扯出空指针
        if (resId == 0) {
            resId = types.getResourceId(R.styleable.ToggleButton_switch_off, 0);
        }
        switchOn = BitmapFactory.decodeResource(getResources(), resId);

        resId = types.getResourceId(R.styleable.ToggleButton_switch_point, 0);
        if (resId == 0) {
            throw new IllegalArgumentException(
                    "toggle button need a slide button");
        }
        slideBtn = BitmapFactory.decodeResource(getResources(), resId);

        types.recycle();

        paint = new Paint();
        paint.setAntiAlias(true); // 平滑处理

        // 1,设置点击事件,点击控件时，重新设置currState,并刷新位置,重新绘制
        // 2.触摸控件，滑动控件，当滑动距离update位置,并绘制

        setOnClickListener(this); // 设置点击事件
    }

    /**
     * The parent's measure specs are ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 控件整体大小就是switchOff的大小
        setMeasuredDimension(switchOff.getWidth(), switchOff.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max_slideBtn_left = switchOff.getWidth() - slideBtn.getWidth();

        // Example: a 100-pixel off image and a 40-pixel slider give a maximum of 60 and a midpoint
        // of 30; an offset of 45 draws the on image under the slider.
        if (slideBtn_left < (max_slideBtn_left / 2)) {
            canvas.drawBitmap(switchOff, 0, 0, paint);
        } else {
            canvas.drawBitmap(switchOn, 0, 0, paint);
        }
        canvas.drawBitmap(slideBtn, slideBtn_left, 0, paint);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The click that View raises at the end of a dragging gesture arrives while isDrag is
        // still true, so it is ignored; isDrag resets only on the next ACTION_DOWN.
        if (!isDrag) { // 不是拖动，自动点击，更新状态
            currState = !currState;
            flushState(); // 更新状态
        }
    }

    //触摸事件：记录按下位置，跟随拖动，抬起时更新状态
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super keeps View's click detection, which raises onClick on release; returning
        // true keeps the move and up events coming.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 在触摸时手指可能在按钮中间点击下去 ，按钮不是居中于手指（手指点在 按钮中间），防止直接跳到手指中间
                firstX = lastX = (int) event.getX(); // 更新第一次 和 最后一次位置
                isDrag = false; // 按下时，重置为自动点击
                break;
            case MotionEvent.ACTION_MOVE:
                //判断是否拖动距离够长
                if (Math.abs(event.getX() - firstX) > 5) { // 防止一点点移动
                    isDrag = true;
                }
                // Example: lastX 50 and a move to 57 add 7 to the offset, even before the 5-pixel
                // threshold marks a drag.
                int dis = (int) (event.getX() - lastX);
                lastX = (int) event.getX();

                // 这个每时每刻的位置
                slideBtn_left += dis;
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) { // 拖动时
                    // 当拖动位置到一定程度，更新currState状态
                    int max_slideBtn_left = switchOff.getWidth()
                            - slideBtn.getWidth();
                    // With the 60-pixel maximum, an offset over 30 turns the switch on, and 30 or
                    // less turns it off.
                    if (slideBtn_left > (max_slideBtn_left / 2)) {
                        currState = true;
                    } else {
                        currState = false;
                    }
                    flushState();
                }
                break;
        }
        // Runs for every action, clamping any offset a move pushed out of range and redrawing.
        flushView();

        return true;
    }

    //更新currState状态
    private void flushState() {
        // Snaps to an end: 0 when off, the maximum when on.
        if (currState) {
            slideBtn_left = switchOff.getWidth() - slideBtn.getWidth();
        } else {
            slideBtn_left = 0;
        }
        flushView();
        if (mListener != null) {
            // The listener gets the snapped offset, so 0 or the maximum, with the new state; it is
            // called for taps, drags and setToggle alike.
            mListener.changed(slideBtn_left, currState);
        }
    }

    /*
     * 刷新 slideBtn_left 的位置 ; 防止出界，
     * slideBtn_left 区间最小只能为0 ， 最大最多为 总长-slideBtn.getWidth();
     */
    private void flushView() {
        final int max_slideBtn_left = switchOff.getWidth() - slideBtn.getWidth();

        // Example with a 60-pixel maximum: -8 becomes 0 and 75 becomes 60.
        slideBtn_left = (slideBtn_left > 0) ? slideBtn_left : 0;
        slideBtn_left = (slideBtn_left < max_slideBtn_left) ? slideBtn_left
                : max_slideBtn_left;
        invalidate(); // 刷新 onDraw
    }

    public void setToggle(boolean state) {
        // Setting the current state again does nothing and fires no listener.
        if (currState != state) {
            currState = state;
            flushState(); // 刷新
        }
    }

    public boolean getToggle() {
        return currState;
    }


    public interface OnToggleSwitchChangedListener {
        public void changed(float lengthfromstart, boolean currentState);
    }
}
