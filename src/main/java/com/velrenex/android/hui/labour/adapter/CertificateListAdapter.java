/*
 * Adapts a list of strings to rows inflated from item_certificate_list through the shared
 * CommonAdapter base, which takes the data and layout id.
 */
package com.velrenex.android.hui.labour.adapter;

import android.content.Context;

import com.velrenex.android.R;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;

import java.util.List;

public class CertificateListAdapter extends CommonAdapter<String> {

	public CertificateListAdapter(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.item_certificate_list);
	}

	@Override
	public void convert(ViewHolder holder, String bean, int position) {
		
	}

}
