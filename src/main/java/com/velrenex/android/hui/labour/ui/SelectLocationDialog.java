/*
 * A dialog tied to a text view that shows the location filter menu. The confirm button commits the
 * menu's choice, copies its province, city and area codes into fields and writes the chosen name
 * into the text view. The back button only closes the dialog. Subclasses can reuse the flow with
 * other layout ids through bindView.
 */
package com.velrenex.android.hui.labour.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.ui.screen.list.LocationScreenMenuView;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;

/**
 * 点击输入框弹出省/市/区选择，确定后填入地区名并记下各级编码
 */
public class SelectLocationDialog extends BaseSelectParamDialog {

	protected LocationScreenMenuView mScreenView;
	private int mSureId;
	/**
	 * Empty strings, not null, until a choice is confirmed or a setter is called.
	 */
	private String mProviceId = "";
	private String mCityId = "";
	private String mAreaId = "";

	public SelectLocationDialog(TextView proxyView) {
		super(proxyView, proxyView.getContext());
	}

	@Override
	protected int getDialogWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// Multiplying before dividing keeps integer precision: a y of 1920 gives 1248.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_select_location_place;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		bindView(view, R.id.location_screen, R.id.location_back, R.id.sure_select_location);
	}

	/**
	 * mSureId records which of the two bound clicks confirms; the other one only closes.
	 */
	protected void bindView(DialogViewHolder view, int screenId, int backId, int sureId) {
		mScreenView = (LocationScreenMenuView) view.getView(screenId);
		mSureId = sureId;
		view.setOnClick(backId, this);
		view.setOnClick(sureId, this);
	}

	@Override
	public void showDialog() {
		super.showDialog();
		// 上次取消时未确定的选择不保留
		if (mScreenView != null) {
			mScreenView.recoveryRecord();
		}
	}

	@Override
	public void onClick(View v) {
		// The menu's choice is committed first, then its codes and name are read.
		if (v.getId() == mSureId) {
			mScreenView.recordData();
			recordIds();
			mProxyView.setText(mScreenView.getSelectName());
		}
		// Both the back and the confirm buttons close the dialog.
		cancelDialog();
	}

	protected void recordIds() {
		mProviceId = mScreenView.getProvinceCode();
		mCityId = mScreenView.getCityCode();
		mAreaId = mScreenView.getAreaCode();
	}

	public String getProviceId() {
		return mProviceId;
	}

	public void setProviceId(String proviceId) {
		mProviceId = proviceId;
	}

	public String getCityId() {
		return mCityId;
	}

	public void setCityId(String cityId) {
		mCityId = cityId;
	}

	public String getAreaId() {
		return mAreaId;
	}

	public void setAreaId(String areaId) {
		mAreaId = areaId;
	}
}
