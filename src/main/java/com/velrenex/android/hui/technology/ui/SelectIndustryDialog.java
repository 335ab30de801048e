/*
 * Wraps a two-level picker, shown as a bottom dialog around a SecondaryMenuView, and opens it when
 * the proxy ImageView is tapped. Both constructors take over the proxy's touch handling and build
 * the dialog at once. onTouch decides whether a gesture counts as a tap and then calls showDialog,
 * which runs recoveryRecord on the menu before showing. When the menu calls complete, the dialog
 * closes, the first and second values are stored and the optional SelectParamListener receives the
 * second value. setSelectItem and setSelectValues let callers preset the stored pair, which the
 * getters read back.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.ui.SecondaryMenuView;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

public class SelectIndustryDialog implements View.OnTouchListener,SecondaryMenuView.OnScreenCompleteListener {
  
	private Context mContext;
	private DialogUtil mDialog;
	protected ImageView mProxyView;
	private int mFingerDownY;
	private long mFingerDown;
	private int mFingerUpY;
	private long mFingerUp;

	private SecondaryMenuView mSecondaryMenuView;
	/**
	 * Two-level data handed to the menu view in convert; it is held by reference, not copied.
	 */
	private ArrayList<ListScreeningEntity> mSelectValues;
	/**
	 * Stored first and second domain values, null until complete, setSelectItem or setSelectValues
	 * sets them.
	 */
	private String mFirstValue;
	private String mSecondValue;
	private SelectParamListener mLisenter;
	
	public SelectIndustryDialog(ImageView proxyView, Context context, ArrayList<ListScreeningEntity> selectDatas) {
		mContext = context;
		mProxyView = proxyView;
		mProxyView.setOnTouchListener(this);
		this.mSelectValues = selectDatas;
		initDialog();
	}
	
	public SelectIndustryDialog(ImageView proxyView, Context context,ArrayList<ListScreeningEntity> selectDatas,SelectParamListener selectParamlisetner) {
		mContext = context;
		mProxyView = proxyView;
		mProxyView.setOnTouchListener(this);
		this.mSelectValues = selectDatas;
		this.mLisenter = selectParamlisetner;
		initDialog();
	}

	private void initDialog() {
	  mDialog = new DialogUtil(mContext,R.layout.dialog_select_two_levels) {
  
        @Override
        public void convert(DialogViewHolder view) {
          mSecondaryMenuView = (SecondaryMenuView) view.getView(R.id.secondary_menuview);
          mSecondaryMenuView.setData(mSelectValues,false);
          mSecondaryMenuView.setOnScreenCompleteListener(SelectIndustryDialog.this);
        }
      };
      // Full width and 65% of the screen size's y value, in integer math: a y of 1920 gives
      // 1920*65/100 = 1248 px.
      mDialog.setWidthAndHeight(LayoutParams.MATCH_PARENT, ApplicationUtil.getScreenWidthHeight(mContext).y*65/100).fromBottom();
	}
	
	public void showDialog() {
		mSecondaryMenuView.recoveryRecord();
		mDialog.showDialog();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		LogUtils.d("onTouch");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFingerDown = System.currentTimeMillis();
			mFingerDownY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			mFingerUp = System.currentTimeMillis();
			mFingerUpY = (int) event.getY();
			// Tap test: with a y of 200 on down and 215 on up, distanceY is 15, and that counts as
			// a tap if 15 lies within the dip2px bounds for 10 and -10, or if the finger stayed
			// down 100 ms or less whatever the movement.
			long distanceTime = mFingerUp - mFingerDown;
			int distanceY = mFingerUpY - mFingerDownY;
			// a small vertical movement or a short press counts as a tap
			boolean isClick = distanceY <= GeneralUtil.dip2px(mContext, 10)
					&& distanceY >= GeneralUtil.dip2px(mContext, -10);
			if (isClick || distanceTime <= 100) {
				showDialog();
			}
			break;
		}

		// Returning true for every action, ACTION_DOWN included, keeps the gesture's later
		// ACTION_UP coming to this listener and consumes the events.
		return true;
	}

  @Override
  public void complete(View view, String param, ArrayList<String> selectedParamValue) {
    // Reads indexes 0 and 1, so the menu must pass at least two values or get throws
    // IndexOutOfBoundsException; the listener gets only the second value.
    mDialog.cancelDialog();
    this.mFirstValue = selectedParamValue.get(0);
    this.mSecondValue = selectedParamValue.get(1);
    if (mLisenter!=null) {
      mLisenter.select(this, param, selectedParamValue.get(1));
    }
  }
  
  public void setSelectItem(ListScreeningEntity first,ListScreeningEntity second) {
    // Pushes the preset into the menu view and mirrors both domain values into the stored pair.
    mSecondaryMenuView.setRecord(first, second);
    this.mFirstValue = first.domain_value;
    this.mSecondValue = second.domain_value;
  }

  public String getFirstValue() {
    return mFirstValue;
  }

  public String getSecondValue() {
    return mSecondValue;
  }
  
  public void setSelectValues(ArrayList<String> selectValues) {
    this.mFirstValue = selectValues.get(0);
    this.mSecondValue = selectValues.get(1);
  }

  /**
   * Builds a new list on each call, so caller changes do not touch the stored pair; both entries
   * are null before any value is set.
   */
  public ArrayList<String> getSelectValues() {
    ArrayList<String> selectValues = new ArrayList<>();
    selectValues.add(mFirstValue);
    selectValues.add(mSecondValue);
    return selectValues;
  }

  public String getFirstStr() {
    return mSecondaryMenuView.getFirstStr();
  }

  public String getSecondStr() {
    return mSecondaryMenuView.getSecondStr();
  }

  public void cancleDialog() {
   if (mDialog!=null) {
    mDialog.cancelDialog();
  }
    
  }

}
