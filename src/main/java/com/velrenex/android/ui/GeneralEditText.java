/*
 * Wraps one EditText in a LinearLayout, styles it from the mowen attributes and exposes text
 * access and form checks. The checks work on trimmed text. When a check fails, the whole view
 * shakes, a toast shows the prompt if one is given, and focus moves to the field. Callers use the
 * boolean result to stop a submission.
 */
package com.velrenex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrenex.android.R;
import com.velrenex.android.util.ToastUtil;

/**
 * 通用输入框: an EditText set up from the "mowen" attributes (hint, text, textSize, textColor,
 * background, padding, inputType, lines, maxLength), with the text getters and the input checks
 * the forms use. A failed check shakes the field and shows its prompt.
 */
public class GeneralEditText extends LinearLayout {

	/**
	 * Eleven digits that start with 1. Spaces at the ends do not make it fail, because the text is
	 * trimmed before matching.
	 */
	private static final String PHONE_REGEX = "^1\\d{10}$";
	private static final String EMAIL_REGEX = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	/**
	 * Either 15 digits, or 17 digits followed by a digit or an X in either case.
	 */
	private static final String ID_CARD_REGEX = "^(\\d{15}|\\d{17}[\\dXx])$";

	private final EditText mEditText;

	public GeneralEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		// The inner field's own background is cleared, so only the mowen_background drawable is
		// drawn, and only when it is given.
		mEditText.setBackgroundDrawable(null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mowen);
		// The default is 14 scaled pixels, converted to px because setTextSize is called in pixel
		// units.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.mowen_textSize,
				getResources().getDisplayMetrics().scaledDensity * 14));
		mEditText.setTextColor(a.getColor(R.styleable.mowen_textColor, getResources().getColor(R.color.defualt_text_color)));
		if (a.hasValue(R.styleable.mowen_background)) {
			mEditText.setBackgroundDrawable(a.getDrawable(R.styleable.mowen_background));
		}
		int padding = a.getDimensionPixelSize(R.styleable.mowen_padding, 0);
		mEditText.setPadding(padding, padding, padding, padding);
		mEditText.setHint(a.getString(R.styleable.mowen_hint));
		if (a.hasValue(R.styleable.mowen_inputType)) {
			mEditText.setInputType(a.getInt(R.styleable.mowen_inputType, InputType.TYPE_CLASS_TEXT));
		}
		// A value above 1 turns on multi-line input with top-left gravity. A value of 1 or less,
		// or a missing attribute, keeps a single line.
		int lines = a.getInt(R.styleable.mowen_lines, 1);
		if (lines > 1) {
			mEditText.setSingleLine(false);
			mEditText.setLines(lines);
			mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		} else {
			mEditText.setSingleLine(true);
		}
		if (a.hasValue(R.styleable.mowen_maxLength)) {
			// This replaces any filters already on the field with a single length filter.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(a.getInt(R.styleable.mowen_maxLength, 0)) });
		}
		String text = a.getString(R.styleable.mowen_text);
		// mowen_text takes priority, and mowen_defaultContent is used only when mowen_text is
		// absent.
		setText(text != null ? text : a.getString(R.styleable.mowen_defaultContent));
		a.recycle();
		// A width of 0 with weight 1 makes the field fill the row's remaining width.
		addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public EditText getEditText() {
		return mEditText;
	}

	public String getTextByTrim() {
		return getTextNoTrim().trim();
	}

	public String getTextNoTrim() {
		return mEditText.getText().toString();
	}

	/** Sets the text and puts the cursor after it. */
	public void setText(String text) {
		mEditText.setText(text);
		// The cursor is placed after the new text, so typing continues at its end.
		mEditText.setSelection(mEditText.getText().length());
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void clear() {
		setText("");
	}

	public boolean isEmpty() {
		return TextUtils.isEmpty(getTextByTrim());
	}

	public void setEditTextGravity(int gravity) {
		mEditText.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setMaxLines(int maxLines) {
		// A value of 1 makes the field single-line, and any other value allows wrapping up to
		// maxLines.
		mEditText.setSingleLine(maxLines == 1);
		mEditText.setMaxLines(maxLines);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passed on to the inner field as well, because enabling the container alone leaves its
		// child unchanged.
		mEditText.setEnabled(enabled);
	}

	/** Password field: true shows the characters, false hides them. */
	public void hiddenEditText(boolean show) {
		mEditText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// The cursor is put back at the end after the transformation method changes.
		mEditText.setSelection(mEditText.getText().length());
	}

	/** Keyboard with letters and digits, for accounts, e-mail and ID numbers. */
	public void setIsShowNumberText() {
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public boolean lengthLargerThan(int length) {
		return getTextByTrim().length() > length;
	}

	/** Returns true when empty, prompting with the hint. */
	public boolean checkIsEmpty() {
		// If there is no hint, the prompt is null: the shake and the focus change still happen,
		// but no toast is shown.
		return checkIsEmpty(mEditText.getHint() == null ? null : mEditText.getHint().toString());
	}

	/** Returns true when empty, prompting with the given text. */
	public boolean checkIsEmpty(String prompt) {
		if (isEmpty()) {
			shakeAndShowToast(prompt);
			return true;
		}
		return false;
	}

	/** Returns true when at least minLength characters were entered. */
	public boolean checkLengthEnough(String prompt, int minLength) {
		// The length is counted on trimmed text. For example, "  ab " has length 2, so it fails
		// when minLength is 3.
		if (getTextByTrim().length() < minLength) {
			shakeAndShowToast(prompt);
			return false;
		}
		return true;
	}

	public boolean checkIsPhone() {
		return checkMatches(PHONE_REGEX, "请输入手机号码", "请输入正确的手机号码");
	}

	public boolean checkIsEmail() {
		return checkMatches(EMAIL_REGEX, "请输入邮箱", "请输入正确的邮箱");
	}

	public boolean checkIsIDCrad() {
		return checkMatches(ID_CARD_REGEX, "请输入身份证号码", "请输入正确的身份证号码");
	}

	private boolean checkMatches(String regex, String emptyPrompt, String wrongPrompt) {
		// Empty input gets emptyPrompt and returns before the regex check, so only one prompt is
		// shown.
		if (checkIsEmpty(emptyPrompt)) {
			return false;
		}
		if (!getTextByTrim().matches(regex)) {
			shakeAndShowToast(wrongPrompt);
			return false;
		}
		return true;
	}

	private void shakeAndShowToast(String prompt) {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_x));
		// A null or empty prompt skips only the toast.
		if (!TextUtils.isEmpty(prompt)) {
			ToastUtil.showToast(prompt, getContext());
		}
		mEditText.requestFocus();
	}
}
