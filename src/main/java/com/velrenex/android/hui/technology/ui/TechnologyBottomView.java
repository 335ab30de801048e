/*
 * Provides a bottom navigation bar whose three click handlers report the fixed indexes 0, 1 and 2
 * to a listener of TianTianBottomView's listener type, and nothing happens when no listener is
 * set. hide and show slide the bar down by its height and back to 0 over 200 ms, using the
 * platform ViewPropertyAnimator.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.ui.TianTianBottomView;
import com.velrenex.android.util.band.view.ViewUtils;
import com.garsavik.view.annotation.event.OnClick;

public class TechnologyBottomView extends LinearLayout{
	private TianTianBottomView.BottomItemOnClickListener mBottomItemOnClickListener;
	public static final int BOTTOM_HOME =0;
	public static final int BOTTOM_MESSAGE =1;
	public static final int BOTTOM_MYSELF =2;
	
	public TechnologyBottomView(Context context) {
		this(context,null);
	}
	
	public TechnologyBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ui_techology_bottom_view, this);
		ViewUtils.inject(this);
	}

	public void setOnBottomOnClickListener(TianTianBottomView.BottomItemOnClickListener bottomOnClickListener) {
		this.mBottomItemOnClickListener = bottomOnClickListener;
	}
	
	public void hide() {
		// Moves down by the current height, for example 120 px for a bar that is 120 px tall;
		// before layout, the height is 0 and the bar does not move.
		final ViewPropertyAnimator animator = this.animate().translationY(getHeight()).setDuration(200);
		animator.start();
	}

	public void show() {
		// Returns to the laid-out position no matter how far hide moved it.
		final ViewPropertyAnimator animator = this.animate().translationY(0).setDuration(200);
		animator.start();
	}
	
	@OnClick(R.id.rb_home)
	private void rbHomeClick(){
		if(mBottomItemOnClickListener != null){
			mBottomItemOnClickListener.onClick(BOTTOM_HOME);
		}
	}
	
	@OnClick(R.id.rb_message)
	private void rbMessageClick(){
		if(mBottomItemOnClickListener != null){
			mBottomItemOnClickListener.onClick(BOTTOM_MESSAGE);
		}
	}
	
	@OnClick(R.id.rb_myself)
	private void rbMyselfClick(){
		if(mBottomItemOnClickListener != null){
			mBottomItemOnClickListener.onClick(BOTTOM_MYSELF);
		}
	}

}
