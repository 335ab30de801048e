/*
 * Draws the text line by line from the layout TextView has built. The last line, lines ending in a
 * newline and lines under two characters are drawn as they are. Every other line is drawn
 * character by character, with equal space between characters, to fill the width inside the
 * padding.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose lines (all but the last line of each paragraph) are spread over the full width.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			float x = getPaddingLeft();
			if (i == layout.getLineCount() - 1 || line.endsWith("\n") || line.length() < 2) {
				canvas.drawText(line.replace("\n", ""), x, y, paint);
				continue;
			}
			// The leftover width is shared by length minus 1 gaps. A 5-character line measuring 80
			// px in 100 px gets 5 px after each of the first four characters.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
