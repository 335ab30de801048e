/*
 * Floating button that slides off the bottom edge and back as an attached list scrolls.
 * attachToListView installs a scroll listener with two modes. In the default mode it hides the
 * button when the first visible row moves down the list and shows it when it moves back up. After
 * setScrollToMiddleShow it only switches visibility by how far down the list is. show, hide and
 * both setIsShow overloads all go through toggle, which moves translationY with the
 * nineoldandroids helpers and keeps mIsShow as the current state.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.garsavik.util.log.LogUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 实现浮动的按钮。
 *
 */
public class FloatingActionButton extends ImageButton {

    private static final int TRANSLATE_DURATION_MILLIS = 200;

    /**
     * Starts shown, and toggle does nothing when asked for the state already held.
     */
    private boolean mIsShow = true;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    
    /**
     * Selects the scroll listener's visibility-only mode; only setScrollToMiddleShow sets it.
     */
    private boolean mIsVisible = false;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void attachToListView(AbsListView listView) {
    	// AbsListView keeps a single scroll listener, so this replaces any listener the list
    	// already had.
    	listView.setOnScrollListener(mScrollListener);
    }
    
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		 //声明一个临时变量存放上一次第一个item的position
		 private  int lastVisibleItemPosition;
		 //上滑
		 private boolean isUp = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtils.e(mIsVisible+""+firstVisibleItem+"  "+getId());
              if(mIsVisible){
            	  // In this mode the button appears once row index 3 or later is at the top:
            	  // firstVisibleItem 3 shows it and 2 hides it.
            	  if(firstVisibleItem > 2){
            		  setVisibility(View.VISIBLE);
            	  }else{
            		  setVisibility(View.GONE);
            	  }
              }else{
            	  // isUp makes each direction act once. Scrolling from row 4 to 5 to 6 hides the
            	  // button only on the first step, and the next decrease shows it again.
            	  if(firstVisibleItem > lastVisibleItemPosition && !isUp){
            		   FloatingActionButton.this.hide();
            		   isUp = true;
            	  }
            	  //down
            	  if(firstVisibleItem< lastVisibleItemPosition && isUp){
            		  isUp = false;
            		  FloatingActionButton.this.show();
            	  }
            	if(firstVisibleItem != lastVisibleItemPosition){
            		lastVisibleItemPosition = firstVisibleItem;
            	}
              }
              
                }
    };
    public void attachToScrollView(ScrollView scrollView) {
    }

    public void show() {
        setIsShow(true, true);
    }

    public void hide() {
        setIsShow(false, true);
    }



    private void toggle(final boolean isShow, final boolean animate) {
        if (mIsShow != isShow) {
            mIsShow = isShow;

            int translationY;
            // getHeight is 0 before the first layout, so the measured height is used instead.
            final int height = getHeight()==0?getMeasuredHeight():getHeight();

            if (mIsShow) {
                translationY = 0;
            } else {
                // Moving down by the height plus the bottom margin puts the button fully past its
                // resting edge, e.g. 150 px tall with a 48 px margin gives 198.
                translationY = height + getMarginBottom();
            }

            if (animate) {
                ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator)
                        .setDuration(TRANSLATE_DURATION_MILLIS).translationY(translationY);
            } else {
                ViewHelper.setTranslationY(this, translationY);
            }

            if (!hasHoneycombApi()) {
                // Pre-honeycomb we need to disable touch events while the FAB is off
                // the screen
                setClickable(mIsShow);
            }
        }
    }

    private boolean hasHoneycombApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    public boolean getIsShow() {
        return mIsShow;
    }

    public void setIsShow(boolean isShow) {
        // Hide or show the FAB with animation
        toggle(isShow, true);
    }

    public void setIsShow(boolean isShow, boolean isAnimate) {
        // Hide or show the FAB, animated only if requested
        toggle(isShow, isAnimate);
    }
    
    public void setScrollToMiddleShow(){
    	mIsVisible = true;
    	// Starts hidden because this mode only shows the button after the list has scrolled down.
    	this.setVisibility(View.GONE);
    }
}
