/*
 * Clips all drawing of an ImageView, background included, to the largest circle centred in the
 * view. It then strokes up to two rings inside that circle. Border thickness and both ring colours
 * are read once from XML attributes. A view built without attributes gets thickness 0 and no
 * rings.
 */
package com.garsavik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrenex.android.R;

/**
 * ImageView drawn inside a circle (background and image alike), with optional outer and inner
 * border rings read from the {@code roundedimageview} attributes.
 */
public class CircularImageView extends ImageView {
	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderThickness;
	private int mInsideColor;
	private int mOutsideColor;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
			mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
			mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
			mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	public void draw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		// The background is drawn inside super.draw, so it is clipped too; the rings come after
		// restore, so the clip does not cut them.
		super.draw(canvas);
		canvas.restore();
		if (mBorderThickness > 0) {
			// A stroke is centred on its radius. With thickness 4 and radius 50, the outer ring
			// sits at 48 and covers 46 to 50, flush with the clip edge. The inner ring sits at 44
			// and covers 42 to 46.
			drawRing(canvas, cx, cy, radius - mBorderThickness / 2f, mOutsideColor);
			drawRing(canvas, cx, cy, radius - mBorderThickness * 1.5f, mInsideColor);
		}
	}

	private void drawRing(Canvas canvas, float cx, float cy, float radius, int color) {
		// Colour 0 is the attribute default and skips that ring.
		if (color != 0) {
			mBorderPaint.setColor(color);
			canvas.drawCircle(cx, cy, radius, mBorderPaint);
		}
	}
}
