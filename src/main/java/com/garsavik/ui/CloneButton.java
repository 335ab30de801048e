package com.garsavik.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button that can make new buttons looking like itself, see {@link #clone()}.
 */
public class CloneButton extends Button {

	public CloneButton(Context context) {
		super(context);
	}

	/** A new button with this one's gravity, text size and colour, padding, background and layout params. */
	@Override
	public CloneButton clone() throws CloneNotSupportedException {
		// This builds a fresh view instead of calling super.clone(), so no parent, text, id or
		// listeners carry over.
		CloneButton button = new CloneButton(getContext());
		button.setGravity(getGravity());
		// getTextSize returns pixels, so the size is set in px to avoid scaling it twice.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		button.setTextColor(getTextColors());
		button.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		Drawable background = getBackground();
		// A drawable instance serves only one view, so the clone gets a new one from the shared
		// state.
		button.setBackgroundDrawable(background == null ? null : background.getConstantState().newDrawable());
		// The same LayoutParams object is shared, so changing one button's params changes both.
		button.setLayoutParams(getLayoutParams());
		return button;
	}
}
