/*
 * Draws a horizontal line across a TextView's text, like a strike-through. The line's colour,
 * stroke width and end inset come from XML attributes. If no colour is given, the text colour is
 * used instead. onDraw paints the text first and then the line over it.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrenex.android.R;

public class PriceLineTextView extends TextView {

	private Paint mLinePaint;
	/**画笔宽度*/
	private float mStrokeWidth = 2;
	/**
	 * Inset in pixels kept clear at both the left and right ends of the line.
	 */
	private float mLineMagrin = 0;
	
	public PriceLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceLineTextView);
		int lineColor = typedArray.getColor(R.styleable.PriceLineTextView_line_color, 0);
		mStrokeWidth = typedArray.getDimension(R.styleable.PriceLineTextView_stroke_width, mStrokeWidth);
		mLineMagrin = typedArray.getDimension(R.styleable.PriceLineTextView_line_margin, mLineMagrin);
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		// A colour of 0 cannot be told apart from an unset attribute, so it also falls back to the
		// text colour. That colour is read once here, so later text colour changes leave the line
		// unchanged.
		if(lineColor == 0){
			ColorStateList colors = this.getTextColors();
			mLinePaint.setColor(colors.getColorForState(getDrawableState(), 0));
		}else{
			mLinePaint.setColor(lineColor);
		}
		mLinePaint.setStrokeWidth(mStrokeWidth);
		typedArray.recycle();
	}

	public PriceLineTextView(Context context) {
		this(context, null);
	}
	
	public PriceLineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// y is half the height plus the stroke width, for example height 40 and stroke 2 gives y
		// 22. The line runs from the inset to width minus the inset.
		canvas.drawLine(mLineMagrin, getMeasuredHeight()/2+mStrokeWidth, getMeasuredWidth() - mLineMagrin, getMeasuredHeight()/2+mStrokeWidth, mLinePaint);
	}
}
