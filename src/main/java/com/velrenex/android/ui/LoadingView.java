/*
 * Draws a 270-degree arc that turns while the view is shown, with an optional text line centred
 * under it. The measured size comes from a 36 dp arc square and the text's width and height, plus
 * padding. onDraw moves the angle forward and schedules its own next frame. Rescheduling stops
 * once isShown is false.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velrenex.android.R;

/**
 * Spinning arc with a loading text under it (attributes loadingText, loadingTextAppearance).
 */
public class LoadingView extends View {

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private final int mArcSize;
	private String mLoadingText;
	private int mAngle;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mArcSize = (int) (36 * density);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(3 * density);
		mArcPaint.setColor(getResources().getColor(R.color.main_color));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setColor(getResources().getColor(R.color.defualt_text_color));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		mLoadingText = a.getString(R.styleable.LoadingView_loadingText);
		// A text appearance overrides the default 14 sp size and text colour. Any value it does
		// not define keeps the default.
		int appearance = a.getResourceId(R.styleable.LoadingView_loadingTextAppearance, 0);
		a.recycle();
		if (appearance != 0) {
			TypedArray t = context.obtainStyledAttributes(appearance,
					new int[] { android.R.attr.textSize, android.R.attr.textColor });
			mTextPaint.setTextSize(t.getDimension(0, mTextPaint.getTextSize()));
			mTextPaint.setColor(t.getColor(1, mTextPaint.getColor()));
			t.recycle();
		}
	}

	public void setLoadingText(String text) {
		mLoadingText = text;
		// The text affects the measured width and height, so a layout pass is requested as well as
		// a redraw.
		requestLayout();
		invalidate();
	}

	private float textHeight() {
		// With text, this is 1.5 line spacings. With no text it is 0, so the arc gets the whole
		// content area.
		return mLoadingText == null ? 0 : mTextPaint.getFontSpacing() * 1.5f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = mLoadingText == null ? 0 : mTextPaint.measureText(mLoadingText);
		int width = (int) Math.max(mArcSize, textWidth) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mArcSize + textHeight()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float top = (getHeight() - mArcSize - textHeight()) / 2;
		float stroke = mArcPaint.getStrokeWidth();
		// The rectangle is inset by the stroke width so the stroke stays inside the 36 dp square.
		mArcRect.set(centerX - mArcSize / 2f + stroke, top + stroke, centerX + mArcSize / 2f - stroke, top + mArcSize - stroke);
		canvas.drawArc(mArcRect, mAngle, 270, false, mArcPaint);
		if (mLoadingText != null) {
			// The baseline sits 1.25 line spacings below the arc square, inside the 1.5 line
			// spacings reserved by textHeight.
			canvas.drawText(mLoadingText, centerX, top + mArcSize + mTextPaint.getFontSpacing() * 1.25f, mTextPaint);
		}
		if (isShown()) {
			// The arc turns 12 degrees every 30 ms, which is 30 frames or about 0.9 s per full
			// turn.
			mAngle = (mAngle + 12) % 360;
			postInvalidateDelayed(30);
		}
	}
}
