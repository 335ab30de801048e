/*
 * A dialog that offers two fixed sex options and writes the chosen label into the TextView it was
 * built with. It records the choice as a code, 1 for the left row and 2 for the right, and then
 * closes. Callers read the result afterwards through isSelect and getSex.
 */
package com.velrenex.android.hui.labour.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.ui.BaseSelectParamDialog;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.ApplicationUtil;

public class SelectSexParamDialog extends BaseSelectParamDialog implements View.OnClickListener {

    /**
     * Zero means nothing has been chosen yet, and isSelect depends on that; a tap only ever stores
     * 1 or 2.
     */
    private int mSex = 0;

    public SelectSexParamDialog(TextView proxyView) {
        super(proxyView, proxyView.getContext());
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        // Height is 65 percent of the y value from getScreenWidthHeight, in integer arithmetic: a
        // y of 2000 gives 65 * 2000 / 100 = 1300.
        return 65 * ApplicationUtil.getScreenWidthHeight(mContext).y / 100;
    }

    @Override
    protected void convertView(DialogViewHolder view) {

        view.setText(R.id.title_bar, "选择性别");
        view.setText(R.id.item_left,"男");

        view.setText(R.id.item_right,"女");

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
        // Any other id, such as cancel_select, matches no case, so the text and mSex stay as they
        // were and the dialog just closes.
        switch (v.getId()) {

            case R.id.item_left:
                mProxyView.setText("男");
                mSex = 1;
                break;
            case R.id.item_right:
                mProxyView.setText("女");
                mSex = 2;

                break;


        }
        cancelDialog();
    }

    public boolean isSelect() {
        return mSex != 0;
    }

    public int getSex() {
        return mSex;
    }

}
