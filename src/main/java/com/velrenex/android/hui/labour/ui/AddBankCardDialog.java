/*
 * Collects one bank card entry in a dialog. A grid of nine hard-coded bank logos fills the
 * bank-name field when tapped, and the user types the card number by hand. convertView wires the
 * grid, the two text fields and the confirm and cancel buttons to onClick. On confirm,
 * envelopedData validates both fields, passes a new BankCard to the inherited listener, then
 * closes the dialog and clears its fields.
 */
package com.velrenex.android.hui.labour.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.request.PublishTeamData.BankCard;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class AddBankCardDialog extends BaseSelectParamDialog {

	@ViewById(R.id.back_card_gv)
	private GridView mBackCardGv;
	
	private GeneralEditText mOpenBankEt;
	private GeneralEditText mBankCodeEt;
	
	/**
	 * Fixed bank choices shown in the grid. The constructor fills it once per dialog instance, and
	 * each entry has an empty card number.
	 */
	private ArrayList<BankCard> mBanks;
	private CommonAdapter<BankCard> mBankAdapter;
	
	public AddBankCardDialog(View proxyView, Context context) {
		super(proxyView, context);
		initBankCardList();
	}

	private void initBankCardList() {
		mBanks = new ArrayList<>();
		mBanks.add(new BankCard("中国工商银行",R.drawable.bank1,""));
		mBanks.add(new BankCard("交通银行",R.drawable.bank4,""));
		mBanks.add(new BankCard("中国银行",R.drawable.bank3,""));
		mBanks.add(new BankCard("中国农业银行",R.drawable.bank2,""));
		mBanks.add(new BankCard("招商银行",R.drawable.bank8,""));
		mBanks.add(new BankCard("华夏银行",R.drawable.bank6,""));
		mBanks.add(new BankCard("中国建设银行",R.drawable.bank7,""));
		mBanks.add(new BankCard("中国光大银行",R.drawable.bank5,""));
		mBanks.add(new BankCard("中国民生银行",R.drawable.bank9,""));
	}

	@Override
	protected int getDialogWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getDialogHeight() {
		// Height is 65% of the screen height, multiplied before dividing to keep integer
		// precision; for example, a 1920-pixel screen gives 1920*65/100 = 1248.
		return ApplicationUtil.getScreenWidthHeight(mContext).y*65/100;
	}

	@Override
	protected void convertView(DialogViewHolder view) {
		// The grid's adapter is attached before the edit fields are looked up. This order works
		// because the item-click handler reads mOpenBankEt only when a logo is tapped, after
		// convertView has finished.
		mBackCardGv = view.getView(R.id.back_card_gv);
		initBankGirdList();
		
		mOpenBankEt = view.getView(R.id.open_bank);
		mOpenBankEt.setEditTextGravity(Gravity.RIGHT);
		
		mBankCodeEt = view.getView(R.id.bank_code);
		mBankCodeEt.setEditTextGravity(Gravity.RIGHT);
		
		view.setOnClick(R.id.sure_select, this);
		view.setOnClick(R.id.cancel_select, this);
	}
	
	private void initBankGirdList(){
		mBankAdapter = new CommonAdapter<BankCard>(mContext, mBanks, R.layout.item_bank_list) {
			@Override
			public void convert(ViewHolder holder, BankCard item, int position) {
				// Each grid cell shows only the bank's logo drawable; the bank name is used only
				// by the click handler below.
				holder.setImageResource(R.id.bank_iv, item.resouceId);
			}
			
			@AdapterOnItemClick
			private void itemClick(BankCard item){
				// Tapping a logo replaces the bank-field text with that bank's name and moves the
				// cursor to the end, so the user can keep editing it.
				mOpenBankEt.setText(item.bank_name);
				GeneralUtil.cursorToEnd(mOpenBankEt.getEditText());
			}
		};
		mBackCardGv.setAdapter(mBankAdapter);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_bank_card;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.sure_select:
			envelopedData();
			break;
		case R.id.cancel_select:
			cancelDialog();
			break;
		}
		
	}
	
	private void envelopedData(){
		// Because of short-circuiting, the bank-name rule runs only when the field is non-empty;
		// an empty field shows the prompt and stops. An empty card number stops without a custom
		// message.
		if(!mOpenBankEt.checkIsEmpty("请输入或选择开户行") && InnerConstraintUtil.bankNameIsLegal(mContext, mOpenBankEt.getEditText())){
			if(!mBankCodeEt.checkIsEmpty()){
				if(InnerConstraintUtil.bankCodeIsLegal(mContext, mBankCodeEt.getEditText())){
					// Logo resource id is 0 because a typed card carries no logo; only the trimmed
					// name and number are kept.
					BankCard bankCard = new BankCard(mOpenBankEt.getTextByTrim(), 0, mBankCodeEt.getTextByTrim());
					mListener.sureClick(bankCard);
					
					GeneralUtil.hideSoftInputFromWindow(mOpenBankEt);
					
					// Fields are cleared after closing, so this instance opens blank the next
					// time.
					cancelDialog();
					
					mOpenBankEt.clear();
					mBankCodeEt.clear();
				}
			}
		}
	}
}
