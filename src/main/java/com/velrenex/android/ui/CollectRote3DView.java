/*
 * A favorite toggle made of two stacked ImageViews, one for each state; one is shown and the other
 * is gone. setCollected plays a Y-axis flip: the out animation turns 0 to 85 degrees in 400 ms,
 * the visible image is swapped when it ends, and the in animation turns 275 to 360 degrees in 800
 * ms. mIsAnimationExcute spans both halves and blocks new flips and client clicks meanwhile. A
 * click does not change the state itself: after a network check it is passed on to the client's
 * listener, which is expected to call setCollected.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrenex.android.R;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.NetManagerUtil;

public class CollectRote3DView extends RelativeLayout implements View.OnClickListener{
	
	public interface OnCollectedChangeListener{
		public void onCollectedChanged(CollectRote3DView view,boolean isCollected);
	}
	/**
	 * Rotates a view about the Y axis through the given pivot, with the angle interpolated between
	 * the two degree values.
	 */
	public static class Rotate3dAnimationUtil extends Animation {

		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private Camera mCamera;

		public Rotate3dAnimationUtil(float fromDegrees, float toDegrees,
				float centerX, float centerY) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.animation.Animation#initialize(int, int, int, int)
		 */
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The Camera is created here, so applyTransformation depends on the animation
			// framework calling initialize first.
			mCamera = new Camera();
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Example: from 0 to 85 degrees at interpolated time 0.5 gives 42.5 degrees.
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;
			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// The pre and post translations put the pivot at the given center; without them the
			// rotation would turn about the view's top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
	
	
	/**
	 * Pivot for both flip animations; it is fixed when the animations are built.
	 */
	private int mRotateCenterX;
	private int mRotateCenterY;
	private ImageView mCollectedIv;
	private ImageView mUnCollectIv;
	private boolean mIsCollected = false;		//当前的收藏状态
	private Context mContext;
	private OnClickListener mClickListener;
	/**
	 * True from the start of the out animation until the in animation ends; while it is set, new
	 * flips and client clicks are ignored.
	 */
	private boolean mIsAnimationExcute = false;
	private Rotate3dAnimationUtil mOutAnimation;
	private Rotate3dAnimationUtil mInAnimation;
	private OnCollectedChangeListener mListener;

	public CollectRote3DView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	/**
	 * Order matters: the images must exist before the attributes style and measure them, and the
	 * pivot must be known before initAnimation captures it.
	 */
	public CollectRote3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		initAttribute(attrs);
		initAnimation();
	}
	public CollectRote3DView(Context context) {
		this(context,null);
	}
	
	private void initAttribute(AttributeSet attrs) {
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CollectRote3DView);
		
		// A missing attribute yields 0, which leaves that image without a background.
		int  favoriteResouceId = array.getResourceId(R.styleable.CollectRote3DView_favoriteResouce, 0);
		mCollectedIv.setBackgroundResource(favoriteResouceId);
		
		int  putAwayResouceId = array.getResourceId(R.styleable.CollectRote3DView_putAwayResouce, 0);
		mUnCollectIv.setBackgroundResource(putAwayResouceId);
		
		array.recycle();
		
		GeneralUtil.measureView(mCollectedIv);
		// The pivot is the center of the collected image inside the padding; for example, a left
		// padding of 4 and a width of 40 give x = 24. Images set later through the setters do not
		// move it.
		mRotateCenterX = getPaddingLeft() + mCollectedIv.getMeasuredWidth() /2;
		mRotateCenterY = getPaddingTop() + mCollectedIv.getMeasuredHeight() /2;
	}

	private void initView() {
		mCollectedIv = new ImageView(mContext);
		// Starts hidden to match the initial state, which is not collected.
		mCollectedIv.setVisibility(GONE);
		mUnCollectIv = new ImageView(mContext);
		addView(mCollectedIv);
		addView(mUnCollectIv);
		
		// Goes to the superclass because this class's own setOnClickListener only stores the
		// client's listener.
		super.setOnClickListener(this);	//重写
	}
	
	
	/**
	 * A request equal to the current state does nothing, and flushStatus drops a request made
	 * while a flip is running.
	 */
	public void setCollected(boolean isCollected){
		if(isCollected != mIsCollected){					//这里需要判断收藏的状态是否发生改变，
			flushStatus();													//然后进行动画改变
		}
	}
	
	
	/**
	 * Swaps the images at once, and does not notify the OnCollectedChangeListener.
	 */
	public void setCollectedNotAnimation(boolean isCollected){
		if(isCollected != mIsCollected){					//这里需要判断收藏的状态是否发生改变
			mIsCollected = isCollected;
			exchangeShowStatus();
		}
	}
	
	public boolean getCollected(){
		return mIsCollected;
	}
	/**
	 * 设置已收藏的图片
	 * @param favoriteResouceId
	 */
	public void  setFavoriteResouce(int favoriteResouceId){
		mCollectedIv.setBackgroundResource(favoriteResouceId);
	}
	/**
	 * 设置未收藏的图片
	 * @param putAwayResouceId
	 */
	public void  setPutAwayResouce(int putAwayResouceId){
		mUnCollectIv.setBackgroundResource(putAwayResouceId);
	}


	/**
	 * 刷新状态,进入动画
	 */
	private void flushStatus() {
		// The state flips right away, before the visible image changes; the out animation's
		// onAnimationEnd then shows the image for the new state.
		if(!mIsAnimationExcute){
			startAnimation(mOutAnimation);		//刚开始动画
			mIsCollected = !mIsCollected;
			if(mListener != null){
				mListener.onCollectedChanged(this,mIsCollected);
			}
		}
	}
	
	private void initAnimation(){
		/**
		 * 初始化动画效果
		 */
		if(mOutAnimation == null){
			// At 85 degrees the image is almost edge-on, so the swap at the end of this 400 ms
			// half is hard to see.
			mOutAnimation = new Rotate3dAnimationUtil(0,85,mRotateCenterX,mRotateCenterY);
			mOutAnimation.setDuration(400);
			mOutAnimation.setFillAfter(true);
			mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mIsAnimationExcute = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					exchangeShowStatus();
					startAnimation(mInAnimation);
				}

				
			});
		}
		
		/**
		 * 初始话进入动画
		 */
		if(mInAnimation == null){
			// Turning from 275 to 360 degrees is the same as turning from -85 to 0, so the new
			// image turns back in from the edge over 800 ms.
			mInAnimation = new Rotate3dAnimationUtil(275,360,mRotateCenterX,mRotateCenterY);
			mInAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnimationExcute = false;
				}
			});
			mInAnimation.setDuration(800);
			mInAnimation.setFillAfter(true);
		}
	}
	
	private void exchangeShowStatus() {
		if(mIsCollected){
			mUnCollectIv.setVisibility(View.GONE);
			mCollectedIv.setVisibility(View.VISIBLE);
		}else{
			mCollectedIv.setVisibility(View.GONE);
			mUnCollectIv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mClickListener = l;
	}

	@Override
	public void onClick(View v) {
		
		// Without a network connection the click shows a toast and stops here.
		if(!NetManagerUtil.cureentNetIsAvailable(mContext)){
			ToastUtil.showToast("亲 , 您的网路不太给力喔~", mContext);
			return;
		}
		
		//如果不是在动画进行期间那么开始对setOnClickListener监听器方法进行调用
		if(!mIsAnimationExcute && mClickListener != null){
			mClickListener.onClick(v);
		}
	}
	
	
	/**
	 * Besides changing the visibility, this clears any running animation when the view becomes
	 * invisible or gone.
	 */
	@Override
	public void setVisibility(int visibility) {
		
		super.setVisibility(visibility);
		
		//当前的visibitity为不可见的时候，那么将动画清除
		if(visibility == INVISIBLE || visibility == GONE){
			//将动画清除
			clearAnimation();
		}
	}

	public void setOnCollectedChangeListener(OnCollectedChangeListener listener) {
		this.mListener = listener;
	}
}
