/*
 * Image-based check box that swaps between two required drawables as its checked state flips. The
 * constructor reads both drawables and the initial state, then registers the view as its own click
 * handler. A click flips mStatus, redraws through flushView, notifies the status listener, and
 * then calls any listener passed to setOnClickListener.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrenex.android.R;

/**
 * 用于当做多选！
 *
 */
public class HuiCheckBox extends ImageView implements View.OnClickListener  {

	private boolean mStatus = false;
	private View.OnClickListener mClickListener;
	public HuiCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HuiCheckBox);
		mSelectedImageResId = array.getResourceId(R.styleable.HuiCheckBox_checkedBackgroud, 0);
		if(mSelectedImageResId ==0){
			// Both drawables are required, so a missing attribute fails construction with this
			// exception.
			throw new RuntimeException("check box selected background is null");
		}
		mUnSelectedImageResId = array.getResourceId(R.styleable.HuiCheckBox_unCheckedBackground, 0);
		if(mUnSelectedImageResId ==0){
			throw new RuntimeException("check box unselected background is null");
		}
		mStatus = array.getBoolean(R.styleable.HuiCheckBox_normal_status, mStatus);//初始化值
		// No status listener can be set yet, so no onChange fires for the initial state.
		flushView(mStatus);
		if(mStatus){
			this.setImageResource(mSelectedImageResId);
		}else{
			this.setImageResource(mUnSelectedImageResId);
		}
		array.recycle();
		// super is called because the override below only stores the caller's listener, which
		// keeps this toggle handler in place.
		super.setOnClickListener(this);
	}

	public HuiCheckBox(Context context) {
		this(context, null);
	}

	public HuiCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private int mSelectedImageResId;
	private int mUnSelectedImageResId;

	/**
	 * 刷新相应的视图内容，就是挨个判断状态
	 */
	private void flushView(boolean status){
		// Reads mStatus, not the argument; every caller passes mStatus.
		if(mStatus){
			this.setImageResource(mSelectedImageResId);
		}else{
			this.setImageResource(mUnSelectedImageResId);
		}
		if(mStatusChangeListener != null){
			mStatusChangeListener.onChange(this , mStatus);
		}
	}

	public void setChecked(boolean status){
		mStatus = status;
		flushView(mStatus);
	}
	public boolean getChecked(){
		return mStatus;
	}

	/**
	 * Toggles like a click but does not call the click listener.
	 */
	public void onClick(){
		mStatus = !mStatus;
		flushView(mStatus);	
	}

	private StatusChangeListener mStatusChangeListener;

	public void setOnStatusChangeListener(StatusChangeListener statusChangeListener) {
		this.mStatusChangeListener = statusChangeListener;
	}
	/**
	 * 用于监听状态变化的接口
	 */
	public interface StatusChangeListener{
		void onChange(HuiCheckBox checkBox , boolean isCheck);
	}


	@Override
	public void onClick(View v) {
		mStatus = !mStatus;
		flushView(mStatus);
		if(mClickListener != null){
			mClickListener.onClick(HuiCheckBox.this);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.mClickListener = l ;
	}
	
	/*
	 * 当本身很小，想增大可点击的范围，可以使用此方法
	 */
	public void setAttachClickView(View view){
		// Clicks on the other view toggle this box, and the click listener receives this box, not
		// that view.
		view.setOnClickListener(this);
	}

}
