/*
 * Dialog that lists the cached expert skills. Picking one stores its label and value, notifies the
 * listener with both, writes the label into the proxy TextView and closes the dialog.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * <p>描述：选择专家技能</p>
 */
public class SelectExpertSkillDialog extends BaseFirstSelectParamDialog<ListScreeningEntity>{

	public SelectExpertSkillDialog(TextView proxyView, Context context) {
		super(proxyView, context);
	}

	@Override
	public String getFirstStr() {
		return mFirstStr;
	}

	@Override
	public String getFirstValue() {
		return mFirstValue;
	}

	@Override
	public void selected(ListView proxyView, ListScreeningEntity item) {
		// The fields are set before the listener runs, so a listener reading
		// getFirstStr/getFirstValue sees the new pick.
		mFirstStr = item.domain_desc;
		mFirstValue = item.domain_value;
		if (lisenter != null) {
			lisenter.select(this, mFirstStr, mFirstValue);
		}
		mProxyView.setText(mFirstStr);
		mDialog.cancelDialog();
	}

	@Override
	public void convert(ViewHolder holder, ListScreeningEntity item, int position, ListView proxyView) {
		holder.setText(R.id.param_name, item.domain_desc);
	}

	@Override
	public ArrayList<ListScreeningEntity> getParams(ListView proxyView) {
		// Returns the cached list as is, so there is no "不限" entry, unlike the filter view's skill
		// list.
		return TechnicalUtil.getCacheDictList().data.expert_skill;
	}

}
