/*
 * Builds a fixed-size red oval as a TextView and places it over another view. setTargetView reuses
 * the target's FrameLayout parent when it has one. Otherwise a new FrameLayout takes the target's
 * place and layout params in the old parent, holding the target stretched to fill it with the dot
 * above. The gravity and margin setters cast the dot's params to FrameLayout.LayoutParams, which
 * the constructor sets.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsavik.util.GeneralUtil;

/**
 * Small red dot shown over a corner of a target view. {@link #setTargetView(View)} puts the target
 * and the dot together in a FrameLayout at the target's place.
 */
public class DotBadgeView extends TextView {
	private static final int DOT_SIZE_DP = 8;

	public DotBadgeView(Context context) {
		super(context);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(Color.RED);
		setBackgroundDrawable(dot);
		int size = GeneralUtil.dip2px(context, DOT_SIZE_DP);
		// At density 2, 8 dp gives 8 * 2 + 0.5 = 16.5, truncated to 16 px per side. The default
		// corner is top right.
		setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP));
	}

	public void setTargetView(View target) {
		// Detaching first lets the same badge move from one target to another.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.setLayoutParams(target.getLayoutParams());
		target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(target);
		// Added after the target, so the dot is drawn on top of it.
		container.addView(this);
		// Reinserting at the saved index keeps the target's place among its siblings.
		parent.addView(container, index);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/** Margins in dp. */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		Context context = getContext();
		params.setMargins(GeneralUtil.dip2px(context, left), GeneralUtil.dip2px(context, top),
				GeneralUtil.dip2px(context, right), GeneralUtil.dip2px(context, bottom));
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
