/*
 * Builds each wheel row as a single-line, centred TextView and fills it with the subclass's
 * getItemText. A view the wheel hands back for reuse is only given new text. The empty item goes
 * through the same path. Observers are kept in a DataSetObservable.
 */
package com.velrenex.android.ui.wheel.widget.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenex.android.R;

/**
 * 文本适配器: each item is a centred TextView showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context mContext;
	/** item text size in pixels */
	protected int textSize;
	private final DataSetObservable mObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		mContext = context;
		// The size is read once, in pixels. A later change to textSize only reaches views created
		// after it.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.wheel_text_size);
	}

	/** Text of the item, or null for an index outside the items. */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Styling below runs only for new views, so a reused view keeps the size, colour and
		// padding it was built with.
		TextView view = (TextView) cachedView;
		if (view == null) {
			view = new TextView(mContext);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setMaxLines(1);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			view.setTextColor(mContext.getResources().getColor(R.color.defualt_text_color));
			// Half the text size above and below sets the row height: textSize 24 gives 12px each
			// side.
			view.setPadding(0, textSize / 2, 0, textSize / 2);
		}
		CharSequence text = getItemText(index);
		// Null becomes empty text, so a reused view never keeps the previous item's text.
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Index -1 depends on getItemText returning null outside the items, giving a blank row of
		// the same height.
		return getItem(-1, cachedView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
