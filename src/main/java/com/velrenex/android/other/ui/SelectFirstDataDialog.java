/*
 * Shows a single-level list of screening entries over a TextView, labelling each row with the
 * entry's description. Picking an entry copies its description and value into the base class
 * fields and puts the description in the TextView. It then passes both values, with this dialog,
 * to any registered listener and closes the dialog.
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

public class SelectFirstDataDialog extends
		BaseFirstSelectParamDialog<ListScreeningEntity> {

	private ArrayList<ListScreeningEntity> mSelectDatas;

	public SelectFirstDataDialog(TextView proxyView, Context context,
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
		// A listener is optional; without one, the pick still updates the text and closes the
		// dialog.
		if (lisenter != null) {
			lisenter.select(SelectFirstDataDialog.this,
					mFirstStr, mFirstValue);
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
}
