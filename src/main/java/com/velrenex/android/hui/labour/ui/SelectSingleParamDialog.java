/*
 * A generic two-choice dialog whose title and two labels come from the constructor. Tapping a row
 * copies that label into the proxy TextView, stores 0 for the left row or 1 for the right, and
 * closes the dialog. Callers read the stored value with getValue or preset it with setValue.
 */
package com.velrenex.android.hui.labour.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;

public class SelectSingleParamDialog extends BaseSelectParamDialog implements View.OnClickListener {

    private String mTitle;
    private String mItemOne;
    private String mItemTwo;
    /**
     * Zero is both the default and the left option's code, so an untouched dialog cannot be told
     * apart from a left choice.
     */
    private int mValue = 0;

    public SelectSingleParamDialog(TextView proxyView, String title, String itemOne, String itemTwo) {
        super(proxyView, proxyView.getContext());
        this.mTitle = title;
        this.mItemOne = itemOne;
        this.mItemTwo = itemTwo;


    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return 65 * ApplicationUtil.getScreenWidthHeight(mContext).y / 100;
    }

    @Override
    protected void convertView(DialogViewHolder view) {

        view.setText(R.id.title_bar, mTitle);
        view.setText(R.id.item_left, mItemOne);
        view.setText(R.id.item_right,mItemTwo);

        view.setOnClick(R.id.cancel_select, this);

        view.setOnClick(R.id.item_left, this);
        view.setOnClick(R.id.item_right, this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_item_select;
    }


    @Override
    public void onClick(View v) {
        // A cancel tap matches no case and falls through to closing, so the previous value and
        // text are kept.
        switch (v.getId()) {

            case R.id.item_left:
                mProxyView.setText(mItemOne);
                mValue = 0;
                break;
            case R.id.item_right:
                mProxyView.setText(mItemTwo);
                mValue = 1;
                break;


        }
        cancelDialog();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Only the stored code changes; the proxy view's text is not updated to match.
     */
    public void setValue(int value) {
        this.mValue = value;
    }
}
