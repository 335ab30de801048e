/*
 * Builds a centered horizontal row of an optional left icon, a label and an optional right icon,
 * with a default look and a selected look. initAttribute reads the styled attributes into the
 * fields first. initLayout then creates only the children whose resource or text is present, in
 * left icon, text, right icon order. setSelect and restoreDefault swap the right icon and the text
 * color between the stored default and select values, and the setters can create missing children
 * later.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.garsavik.util.GeneralUtil;

public class DrawableCenterTextView extends LinearLayout{

	/**
	 * Resource ids stay 0 when the attribute is absent, and 0 means "no icon" everywhere in this
	 * class.
	 */
	private int mResouceLeft;
	private int mResouceDefaultRight;
	private int mResouceSelectRight;
	private ImageView mLeftIv;
	private ImageView mRightIv;
	private String mTextString;
	private TextView mTextTv;
	private int mTextDefaultColor;
	private int mTextSelectColor;
	private Context mContext;
	private float mTextSize;
	public DrawableCenterTextView(Context context) {
		this(context , null);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs ) {
		this(context, attrs , 0);
	}


	/**
	 * initAttribute must run before initLayout, since initLayout decides which children to create
	 * from the values it reads.
	 */
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initAttribute(attrs);
		initLayout();
	}
	private void initAttribute(AttributeSet attrs){
		TypedArray types = mContext.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
		mResouceLeft = types.getResourceId(R.styleable.DrawableCenterTextView_drawableLeft, mResouceLeft);
		mResouceDefaultRight = types.getResourceId(R.styleable.DrawableCenterTextView_drawableDefaultRight, mResouceDefaultRight);
		mResouceSelectRight =  types.getResourceId(R.styleable.DrawableCenterTextView_drawableSelectRight, mResouceSelectRight);
		mTextString = types.getString(R.styleable.DrawableCenterTextView_text_string);
		mTextDefaultColor = types.getColor(R.styleable.DrawableCenterTextView_textDefaultColor, mTextDefaultColor);
		mTextSelectColor = types.getColor(R.styleable.DrawableCenterTextView_textSelectColor, mTextSelectColor);
		// The value goes to setTextSize in pixels, so a missing attribute gives 14 px, not 14 sp.
		mTextSize = types.getDimension(R.styleable.DrawableCenterTextView_text_size, 14);
		
		types.recycle();
	}
	private void initLayout(){
		this.setGravity(Gravity.CENTER);
		if(mResouceLeft != 0) {
			mLeftIv = new ImageView(mContext);
			addView(mLeftIv);
			mLeftIv.setBackgroundResource(mResouceLeft);
		}

		// With no text_string attribute mTextTv stays null, so setSelect, restoreDefault and
		// setTextSize skip the text until setText has created it.
		if(!TextUtils.isEmpty(mTextString)) {
			mTextTv =  new TextView(mContext);
			mTextTv.setText(mTextString);
			mTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			this.addView(mTextTv);
			LayoutParams params =(LayoutParams) mTextTv.getLayoutParams();
			// 5 dp on each side keeps the label apart from the icons.
			params.leftMargin = GeneralUtil.dip2px(mContext , 5);
			params.rightMargin = GeneralUtil.dip2px(mContext , 5);
			// A color of 0 counts as unset and leaves the TextView's own default color.
			if(mTextDefaultColor != 0) {
				mTextTv.setTextColor(mTextDefaultColor);
			}
		}
		if(mResouceDefaultRight != 0) {
			mRightIv = new ImageView(mContext);
			addView(mRightIv);
			mRightIv.setBackgroundResource(mResouceDefaultRight);
		}
	}

	public void setSelect(){
		if(mTextTv != null) {
			mTextTv.setTextColor(mTextSelectColor);
		}
		// The right icon exists whenever the default right resource is nonzero, because initLayout
		// and addRightIv both create it in that case. With no select resource, 0 is passed and the
		// background is cleared.
		if(mResouceDefaultRight != 0) {
			mRightIv.setBackgroundResource(mResouceSelectRight);
		}
	}
	public void restoreDefault(){
		if(mTextTv != null) {
			mTextTv.setTextColor(mTextDefaultColor);
		}
		// Checks mRightIv as well as the select resource, since with a select icon but no default
		// one mRightIv can be null here.
		if(mResouceSelectRight !=0 && mRightIv != null){
			mRightIv.setBackgroundResource(mResouceDefaultRight);
		}	
	}
	
	public void setText(CharSequence text){
		// A TextView created here is appended last, so if a right icon already exists the text
		// ends up after it; only a left margin is set on this path.
		if(mTextTv == null){
			mTextTv =  new TextView(mContext);
			this.addView(mTextTv);
			LayoutParams params =(LayoutParams) mTextTv.getLayoutParams();
			params.leftMargin = GeneralUtil.dip2px(mContext , 5);
		}
		mTextTv.setText(text);
	}
	public void setResouceDefaultRight(int mResouceDefaultRight) {
		this.mResouceDefaultRight = mResouceDefaultRight;
		addRightIv();
	}

	public void setResouceSelectRight(int mResouceSelectRight) {
		this.mResouceSelectRight = mResouceSelectRight;
		addRightIv();
	}
	public void setResouceDefaultLeft(int resouceLeft) {
		this.mResouceLeft = resouceLeft;
		// Creates mLeftIv at the start of the row if no drawableLeft attribute was given.
		if(mLeftIv == null) {
			mLeftIv = new ImageView(mContext);
			addView(mLeftIv, 0);
		}
		mLeftIv.setBackgroundResource(mResouceLeft);
	}
	
	private void addRightIv(){
		// Creates the icon once and appends it at the end of the row. When the icon already
		// exists, the new resource is only stored and shows on the next setSelect or
		// restoreDefault.
		if(mRightIv ==null){
			mRightIv = new ImageView(mContext);
			addView(mRightIv);
			LayoutParams params =(LayoutParams) mRightIv.getLayoutParams();
			params.leftMargin = GeneralUtil.dip2px(mContext , 5);
			if(mResouceDefaultRight != 0) {
				mRightIv.setBackgroundResource(mResouceDefaultRight);
			}
		}
	}
	
	public void setTextDefaultColor(int textDefaultColor) {
		this.mTextDefaultColor = textDefaultColor;
		// Zero is stored but not applied, the same rule initLayout follows.
		if(textDefaultColor != 0 && mTextTv!= null){
			mTextTv.setTextColor(mTextDefaultColor);
		}
	}
	
	public void setTextSelectColor(int textSelectColor) {
		// Only stored here, so it takes effect on the next setSelect.
		this.mTextSelectColor = textSelectColor;
	}
	
	public void setTextSize(int textSize) {
		if(mTextTv != null) {
			// This overload uses TextView's default unit, scaled pixels; the two-argument overload
			// takes an explicit TypedValue unit.
			mTextTv.setTextSize(textSize);
		}
	}
	public void setTextSize(int type,int textSize) {
		if(mTextTv != null) {
			mTextTv.setTextSize(type, textSize);
		}
	}

}
