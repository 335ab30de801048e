/*
 * Location dialog variant for native place that adds a township level: it inflates its own layout,
 * binds the four-level screen view and, when ids are recorded, also keeps the confirmed township
 * code.
 */
package com.velrenex.android.hui.labour.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.ui.screen.list.NativePlaceScreenMenuView;
import com.velrenex.android.util.dialog.DialogViewHolder;

/**
 * 籍贯选择：省/市/区/乡镇，没有乡镇时乡镇编码为"0"
 */
public class SelectNativePlaceDialog extends SelectLocationDialog {

	private String mVillageId = "";

	public SelectNativePlaceDialog(TextView proxyView) {
		super(proxyView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_select_native_place;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		bindView(view, R.id.native_place_screen, R.id.native_place_back, R.id.sure_select_native_place);
	}

	@Override
	protected void recordIds() {
		super.recordIds();
		// The cast requires the bound screen view to be a NativePlaceScreenMenuView. The code is
		// empty when no township was confirmed or "不限" was confirmed.
		mVillageId = ((NativePlaceScreenMenuView) mScreenView).getVillageCode();
	}

	public String getVillageId() {
		return TextUtils.isEmpty(mVillageId) ? "0" : mVillageId;
	}

	/** 至少选到区县 */
	public boolean isSelect() {
		return !TextUtils.isEmpty(getAreaId());
	}
}
