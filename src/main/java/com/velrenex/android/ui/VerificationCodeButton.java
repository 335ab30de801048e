/*
 * Moves a get-code button between three states: normal, sending and counting down. During the
 * countdown the button posts itself as a Runnable once a second, lowering mSeconds and rewriting
 * its label until it reaches 0. It then returns to normal. The enabled state is recomputed
 * whenever the timing state or the bound phone field's text changes.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.velrenex.android.R;

/**
 * 获取验证码按钮: sending (startLoad) and the countdown before a new request (aginAfterTime) show
 * the timing_background / timing_textColor look and keep the button disabled; setNoraml ends both.
 * A bound phone field enables the button only while it holds 11 characters.
 */
public class VerificationCodeButton extends Button implements TextWatcher, Runnable {

	private final CharSequence mNormalText;
	private final Drawable mNormalBackground;
	private final ColorStateList mNormalTextColor;
	private final Drawable mTimingBackground;
	private final int mTimingTextColor;
	private EditText mPhoneEditText;
	private boolean mTiming;
	private int mSeconds;

	public VerificationCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeButton);
		mTimingBackground = a.getDrawable(R.styleable.VerificationCodeButton_timing_background);
		mTimingTextColor = a.getColor(R.styleable.VerificationCodeButton_timing_textColor, getCurrentTextColor());
		a.recycle();
		// These are read after super so the XML text, background and colours can be restored by
		// setNoraml.
		mNormalText = getText();
		mNormalBackground = getBackground();
		mNormalTextColor = getTextColors();
	}

	public void bindPhoneEditText(EditText phoneEditText) {
		mPhoneEditText = phoneEditText;
		phoneEditText.addTextChangedListener(this);
		refresh();
	}

	public void startLoad() {
		setTiming(true);
		setText("发送中...");
	}

	/** Counts down the given seconds, then the button can be used again. */
	public void aginAfterTime(int seconds) {
		setTiming(true);
		mSeconds = seconds;
		// Removes a tick that is already posted, so two countdown chains never run at once.
		removeCallbacks(this);
		run();
	}

	public void setNoraml() {
		removeCallbacks(this);
		setTiming(false);
		setText(mNormalText);
	}

	@Override
	public void run() {
		if (mSeconds > 0) {
			// The decrement happens after the label is built. Starting from 60, the labels run 60
			// down to 1, one second apart, and the next tick calls setNoraml.
			setText(mSeconds-- + "秒后重新获取");
			postDelayed(this, 1000);
		} else {
			setNoraml();
		}
	}

	private void setTiming(boolean timing) {
		mTiming = timing;
		// If no timing_background is set, the normal background stays during sending and
		// countdown.
		setBackgroundDrawable(timing && mTimingBackground != null ? mTimingBackground : mNormalBackground);
		if (timing) {
			setTextColor(mTimingTextColor);
		} else {
			setTextColor(mNormalTextColor);
		}
		refresh();
	}

	private void refresh() {
		// The button is disabled while timing whatever the text is. With a bound field, it also
		// needs exactly 11 trimmed characters.
		setEnabled(!mTiming && (mPhoneEditText == null || mPhoneEditText.getText().toString().trim().length() == 11));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		refresh();
	}
}
