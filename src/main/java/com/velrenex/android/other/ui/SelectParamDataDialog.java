/*
 * Shows a single-level list of screening entries over a TextView and reports a pick through its
 * own OnSelectParam callback, which also receives the entry's unit as an int. Each row shows the
 * entry's description. A pick stores the description and value, updates the TextView and closes
 * the dialog.
 */
package com.velrenex.android.other.ui;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.ui.BaseFirstSelectParamDialog;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class SelectParamDataDialog extends
		BaseFirstSelectParamDialog<ListScreeningEntity> {

	private ArrayList<ListScreeningEntity> mSelectDatas;
	/**
	 * Null when the dialog is built with the three-argument constructor, until setOnSelectParam is
	 * called.
	 */
	private OnSelectParam mLisenter;

	public SelectParamDataDialog(TextView proxyView, Context context,
			ArrayList<ListScreeningEntity> selectDatas,
			OnSelectParam selectParams) {
		super(proxyView, context);
		mSelectDatas = selectDatas;
		mLisenter = selectParams;
	}

	public SelectParamDataDialog(TextView proxyView, Context context,
			ArrayList<ListScreeningEntity> selectDatas) {
		super(proxyView, context);
		mSelectDatas = selectDatas;
	}

	@Override
	public void selected(ListView proxyView,
			ListScreeningEntity selectedParam) {
		this.mFirstStr = selectedParam.domain_desc;
		this.mFirstValue = selectedParam.domain_value;
		mProxyView.setText(selectedParam.domain_desc);
		if (mLisenter != null) {
			// domain_unit must hold an integer string, since Integer.parseInt throws on anything
			// else, including null.
			mLisenter.selectParam(mFirstStr, mFirstValue,
					Integer.parseInt(selectedParam.domain_unit));
		}
		mDialog.cancelDialog();
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item,
			int position, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// The same list is returned whichever list view asks.
		return mSelectDatas;
	}

	public void setOnSelectParam(OnSelectParam lisParam) {
		mLisenter = lisParam;
	}

	public interface OnSelectParam {
		public void selectParam(String paramDesc, String paramValue, int unit);
	}

}
