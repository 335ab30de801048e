/*
 * Shows the certificate list from the cached dictionary as a multi-select dialog with one checkbox
 * per row. Every checkbox change goes through one listener that adds the row's entity to
 * mSelectEntitys or removes it. setSelectDatas preloads that list before showing, and rows read it
 * when bound. Confirm passes the list to the listener and closes the dialog.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;

import java.util.ArrayList;

public class SelectResumeCertDialog extends BaseSelectParamDialog implements
		View.OnClickListener {

	private ListView mCertLv;
	private CommonAdapter<ListScreeningEntity> mCertAdapter;
	/**
	 * The selection state shared by row listeners, setSelectDatas, the getter and confirm. It
	 * holds no duplicates because adds are guarded by contains, and membership relies on
	 * ListScreeningEntity equality.
	 */
	private ArrayList<ListScreeningEntity> mSelectEntitys = new ArrayList<ListScreeningEntity>();

	public SelectResumeCertDialog(View temView, Context context) {
		super(temView, context);
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		mCertLv = (ListView) view.getView(R.id.id_list);
		mCertAdapter = new CommonAdapter<ListScreeningEntity>(mContext,
				TechnicalUtil.getCacheDictList().data.certificate,
				R.layout.item_resume_cert_list) {
			@Override
			public void convert(ViewHolder holder,
					final ListScreeningEntity item, int position) {

				final CheckBox checkBox = (CheckBox) holder
						.getView(R.id.check_box);
				holder.setText(R.id.text, item.domain_desc);
				// Tapping anywhere in the row only flips the checkbox, so the list itself is
				// changed only in the checkbox listener below.
				holder.setItemClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkBox.setChecked(!checkBox.isChecked());
					}
				});
				// The new listener is attached before the state is restored on the next line. This
				// matters because rows are recycled: setting the box while the previous item's
				// listener was still attached would add or remove that other item.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!mSelectEntitys.contains(item)) {
								mSelectEntitys.add(item);
							}
						} else {
							mSelectEntitys.remove(item);
						}
					}
				});
				// Restoring the state through the listener just attached does nothing to the list.
				// If the box is checked, the item is already contained; if it is unchecked, the
				// item is already absent.
				checkBox.setChecked(mSelectEntitys.contains(item));
			}
		};

		mCertLv.setAdapter(mCertAdapter);

		view.setOnClick(R.id.cancel_select, this);
		view.setOnClick(R.id.sure_select, this);
	}

	public ArrayList<ListScreeningEntity> getSelectEntitys() {
		return mSelectEntitys;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sure_select:
			// Hands over the live list itself, so later toggles or setSelectDatas calls change
			// what the listener received.
			mListener.sureClick(mSelectEntitys);
			cancelDialog();
			break;
		case R.id.cancel_select:
			cancelDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void showDialog() {
		super.showDialog();
	}

	/**
	 * Replaces the contents but keeps the same list object that row listeners reference. Call it
	 * before the rows are bound so the checkboxes reflect it.
	 */
	public void setSelectDatas(ArrayList<ListScreeningEntity> datas) {

		mSelectEntitys.clear();
		mSelectEntitys.addAll(datas);
	}

	@Override
	protected int getDialogWidth() {

		return LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// 65% of screen height, with multiplication before integer division. For example, 1920 *
		// 65 / 100 = 1248.
		return ApplicationUtil.getScreenWidthHeight(mContext).y * 65 / 100;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_select_resume_cert;
	}
}
