/*
 * A horizontal rating bar. It reads two background drawables, an item count, a margin and a
 * clickable flag from XML attributes, then adds one child image per grade. When clickable, a
 * touch's x position is turned into a grade. Both touches and setGradeNumber go through
 * switchGradeLayout, which highlights the first N children and notifies the listener. onMeasure
 * stores the per-item width that touch mapping divides by, so touch grading depends on a completed
 * measure pass.
 */
package com.velrenex.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.util.ToastUtil;

public class UserGradeView extends LinearLayout {
	private int mGradeNumber = 0; 
	private Context mContext;
	private int mNormalBackground = 0; 
	private int mFcousBackGround = 0; 
	private int mMarkGradeNumber = 0; 
	private int mViewWith;
	private int mMargin = 0; 
	private int mItemWidth;
	private boolean mIsClick = false; 
	private OnRatingLisenter onRatingLisenter = null; 

	public interface OnRatingLisenter {
		public void setScore(int score);
	}

	@SuppressLint("NewApi")
	public UserGradeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray attribute = context.obtainStyledAttributes(attrs,
				R.styleable.UserGradeView);
		initAttribute(attribute);
		initLayout();
	}

	public UserGradeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public UserGradeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWith = this.getMeasuredWidth();
		// Integer division; initAttribute throws when the count is zero, so the divisor here is
		// always positive.
		mItemWidth = mViewWith / mGradeNumber;
	}

	private View createColneImageView() {
		LinearLayout.LayoutParams gradeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Half the margin is rounded up for each side, so the gap between neighbours is at least
		// mMargin: 5 gives 3 per side, 4 gives 2.
		int margin = (mMargin%2 == 0 ? mMargin/2 : (mMargin+1)/2);
		gradeParams.setMargins(margin, 0, margin, 0);

		GradeView civ = new GradeView(mContext);
		civ.setLayoutParams(gradeParams);
		civ.setBackgroundResource(mNormalBackground);
		return civ;
	}

	private void initLayout() {
		View dayGradeIv ;
		for (int i = 1; i <= mGradeNumber; i++) {
			dayGradeIv = createColneImageView();
			addView(dayGradeIv);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not clickable the event is left unconsumed and the grade changes only through
		// setGradeNumber.
		if (!mIsClick){
			return false ;
		}
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Negative x is clamped to 0, so a touch always yields at least grade 1. With
			// mItemWidth 50, x 130 gives 130/50 = 2.6, truncated to 2, plus 1 = grade 3.
			int currentNumber = (int) ((event.getX() < 0 ? 0 : event.getX()) / mItemWidth) + 1;
			// Touches past the last item would exceed the count, so they are capped at the highest
			// grade.
			if (currentNumber > mGradeNumber) {
				currentNumber = mGradeNumber;
			}
			switchGradeLayout(currentNumber); 
			break;
		}
		return true;
	}

	public void setGradeNumber(float score) {
		// The cast drops the fraction, so 3.7 shows three highlighted items.
		switchGradeLayout((int) score);

	}

	public int getMarkGrade() {
		return mMarkGradeNumber;
	}

	private void initAttribute(TypedArray typedArray) {
		mNormalBackground = typedArray.getResourceId(R.styleable.UserGradeView_normalBackground, 0);
		mFcousBackGround = typedArray.getResourceId(R.styleable.UserGradeView_fcousBackGround, 0);
		mGradeNumber = typedArray.getInt(R.styleable.UserGradeView_gradeNumber, 0);
		mMargin = typedArray.getDimensionPixelSize(R.styleable.UserGradeView_margin, 1);
		// Zero means the attribute was not given. Failing here keeps mGradeNumber positive for
		// onMeasure and gives every child real drawable ids.
		if (mNormalBackground == 0 || mFcousBackGround == 0 || mGradeNumber == 0)
			throw new RuntimeException(" grade's background and number have to set..");
		mIsClick = typedArray.getBoolean(R.styleable.UserGradeView_isClick, mIsClick);
		typedArray.recycle();
	}

	private class GradeView extends ImageView{
		public GradeView(Context context) {
			super(context);
		}

		public GradeView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false lets the touch fall through to the parent's onTouchEvent, so the bar
			// handles the whole gesture.
			return false;
		}

	}

	private void switchGradeLayout(int currentGrade) {
		// Skipping repeated values means the listener fires only on real changes, while
		// ACTION_MOVE keeps reporting the same grade.
		if (mMarkGradeNumber == currentGrade) {
			return;
		}
		mMarkGradeNumber = currentGrade;

		// Children are addressed by index, which assumes the view holds exactly the mGradeNumber
		// images added in initLayout.
		for (int i = 0; i < mGradeNumber; i++) {
			if (i < mMarkGradeNumber) {
				getChildAt(i)
						.setBackgroundResource(mFcousBackGround);
			} else {
				getChildAt(i)
						.setBackgroundResource(mNormalBackground);
			}
		}

		if(onRatingLisenter != null){
			onRatingLisenter.setScore(mMarkGradeNumber);			
		}
	}
	/**
	 * Returns true when nothing is selected, after showing the hint and shaking the bar, so
	 * callers can block a submit on it.
	 */
	public boolean gradeNumberIsZero(String hint){
		int gradeNumber = getMarkGrade();
		boolean is_grade_zero = false;
		if(gradeNumber==0){
			is_grade_zero = true;
			//提示用户至少输入一颗星, 否则不能评价提示
			ToastUtil.showToast(hint, mContext);
			startAnimationOfshake();
		}

		return is_grade_zero;
	}
	public void startAnimationOfshake(){
		Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
		startAnimation(shake);
	}
	public int getGradeNumber() {
		return mGradeNumber;
	}

	public void setOnRatingLisenter(OnRatingLisenter onRatingLisenter) {
		this.onRatingLisenter = onRatingLisenter;
	}
}
