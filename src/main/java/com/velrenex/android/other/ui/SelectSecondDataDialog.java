/*
 * Turns a TextView into the trigger for a two-level menu dialog: a tap on the view opens it, and
 * finishing the menu writes the chosen text back to the view and keeps the first- and second-level
 * values. The touch listener decides what counts as a tap. The SecondaryMenuView inside the dialog
 * holds the current record, which is restored on every show. Values can be preset with entities,
 * which also update the menu record, or with plain strings, which set only the stored values.
 */
package com.velrenex.android.other.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;

import java.util.ArrayList;

public class SelectSecondDataDialog implements View.OnTouchListener,
		SecondaryMenuView.OnScreenCompleteListener {

	private Context mContext;

	protected TextView mProxyView;
	private ArrayList<ListScreeningEntity> mSelectDatas;
	private DialogUtil mDialog;
	private SecondaryMenuView mSecondaryMenuView;
	private String mFirstValue;
	private String mSecondValue;

	private long mFingerDown;
	private int mFingerDownY;

	private long mFingerUp;
	private int mFingerUpY;

	public SelectSecondDataDialog(TextView proxyView, Context context,
			ArrayList<ListScreeningEntity> selectDatas) {
		mContext = context;
		mProxyView = proxyView;
		// This class handles every touch on the view; onTouch returns true, so the view itself
		// consumes none.
		mProxyView.setOnTouchListener(this);
		mSelectDatas = selectDatas;
		initDialog();
	}

	private void initDialog() {
		mDialog = new DialogUtil(mContext, R.layout.dialog_select_two_levels) {

			@Override
			public void convert(DialogViewHolder view) {
				// The menu view is taken from the bound layout in this callback, and it is wired
				// to report completion back to this class.
				mSecondaryMenuView = (SecondaryMenuView) view
						.getView(R.id.secondary_menuview);
				mSecondaryMenuView.setData(mSelectDatas, false);
				mSecondaryMenuView
						.setOnScreenCompleteListener(SelectSecondDataDialog.this);
			}
		};
		// The dialog fills the width and 65 percent of the screen height, computed in integer
		// pixels.
		mDialog.setWidthAndHeight(LayoutParams.MATCH_PARENT,
				ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100)
				.fromBottom();
	}

	public void showDialog() {
		// The saved record is restored before showing, so the menu reopens on the last completed
		// or preset choice.
		mSecondaryMenuView.recoveryRecord();
		mDialog.showDialog();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFingerDown = System.currentTimeMillis();
			mFingerDownY = (int) event.getY();

			break;
		case MotionEvent.ACTION_UP:
			mFingerUp = System.currentTimeMillis();
			mFingerUpY = (int) event.getY();

			long distanceTime = mFingerUp - mFingerDown;

			int distanceY = mFingerUpY - mFingerDownY;

			// Vertical travel within 10 dp either way counts as a click; if 10 dp is 20 px, a move
			// from y 200 to y 215 is 15 px and passes.
			boolean isClickEvent = distanceY <= GeneralUtil.dip2px(mContext,
					10) && distanceY >= GeneralUtil.dip2px(mContext, -10);

			// a short press or a small vertical move counts as a click
			if (isClickEvent || distanceTime <= 100) {
				showDialog();
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void complete(View view, String screenStr,
			ArrayList<String> screenList) {
		if (mProxyView != null) {
			mProxyView.setText(screenStr);
		}
		mDialog.cancelDialog();
		// screenList must hold at least two entries: index 0 is the first-level value and index 1
		// the second.
		mFirstValue = screenList.get(0);
		mSecondValue = screenList.get(1);
	}

	public void setSelectItem(ListScreeningEntity firstItem,
			ListScreeningEntity secondItem) {
		// Unlike setSelectValues, this also moves the menu's record, so the next show opens on
		// these items.
		mSecondaryMenuView.setRecord(firstItem, secondItem);
		mFirstValue = firstItem.domain_value;
		mSecondValue = secondItem.domain_value;
	}

	public String getFirstValue() {
		return mFirstValue;
	}

	public String getSecondValue() {
		return mSecondValue;
	}

	public void setSelectValues(ArrayList<String> values) {
		mFirstValue = values.get(0);
		mSecondValue = values.get(1);
	}

	public ArrayList<String> getSelectValues() {
		// The result always has two entries in first-then-second order; either may be null before
		// any pick or preset.
		ArrayList<String> values = new ArrayList<String>();
		values.add(mFirstValue);
		values.add(mSecondValue);
		return values;
	}

	public String getFirstStr() {
		return mSecondaryMenuView.getFirstStr();
	}

	public String getSecondStr() {
		return mSecondaryMenuView.getSecondStr();
	}
	
	
}
