/*
 * Attaches a list-picker dialog to a TextView. The caller sets the view, optionally the data
 * through set, and the display flags, then calls setProxyParamSelectLisenter, which builds the
 * dialog once; showSelectDialog then shows it. Items come from set or, when none were set, from
 * the listener's getParams. Each row is drawn by the listener's convert, and a tap passes the item
 * and the proxy view to selected, then closes the dialog. Because the flags are read only while
 * the dialog is being built, they must be set before the listener.
 */
package com.velrenex.android.hui.insurance.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

/**
 * 为一个textview提供参数选择弹出框的代理类
 */
public class ParamSelectProxy<T> {
    private TextView mProxyView;
    private Context mContext;
    /**
     * 选择参数的lisenter
     */
    private ProxyParamSelectLisenter<T> mLisenter;
    /**
     * 弹出框
     */
    private DialogUtil mParamsDialog;
    /**
     * 数据源
     */
    private ArrayList<T> mParams;
    /**是否是全屏弹出*/
    private boolean mIsFull = false;
    /** 是否是从底部弹出框*/
    private boolean mIsFromBottom = false;
    /**是否是底部到中间*/
    private boolean mIsToMiddle=false;

    /**
     * Leaves mProxyView and mContext null; setProxyView must be called before the listener is set,
     * because mContext is used to create the dialog and its adapter.
     */
    public ParamSelectProxy() {
    }
    public ParamSelectProxy(TextView proxyView) {
        this.mProxyView = proxyView;
        this.mContext = mProxyView.getContext();
    }
    public void setProxyView(TextView proxyView) {
        this.mProxyView =proxyView;
        this.mContext = mProxyView.getContext();
    }
    /**
     * Returns this so the flag setters can be chained.
     */
    public  ParamSelectProxy<T> setIsFull(boolean isFull) {
        this.mIsFull = isFull;
        return this;
    }
    public  ParamSelectProxy<T> setIsFromBottom(boolean isFromBottom) {
        this.mIsFromBottom = isFromBottom;
        return this;
    }
    public ParamSelectProxy<T> setIsToMiddle(boolean mIsToMiddle) {
        this.mIsToMiddle = mIsToMiddle;
        return this;
    }
    /**
     * A list passed here takes precedence over the listener's getParams; an empty list is kept and
     * not replaced.
     */
    public void set(ArrayList<T> params) {
        mParams = params;
    }
    public void setProxyParamSelectLisenter(ProxyParamSelectLisenter<T> lisenter) {
        this.mLisenter = lisenter;
        // Calling this again keeps an existing dialog and replaces only mLisenter; rows and clicks
        // read the field at call time, so they use the newest listener.
        setSelectDialogParams();
    }
    /**
     * 弹出框选择参数
     */
    private void setSelectDialogParams() {
        // With neither a list nor a listener there is nothing to draw, so a NullPointerException
        // is thrown; through setProxyParamSelectLisenter this happens only when null is passed.
        if (mParams==null){
            if (mLisenter==null){
                throw new NullPointerException("select param lisenter isn't set,ArrayList is null");
            }
            mParams = mLisenter.getParams();
        }
        // A null or empty list leaves mParamsDialog null, so showSelectDialog does nothing until a
        // later call builds the dialog.
        if (mParams != null
                && mParams.size() != 0) {
            // The dialog is built only once and later calls reuse it.
            if (mParamsDialog==null){
                mParamsDialog = new DialogUtil(
                        mContext,
                        R.layout.dialog_select_work_unit) {
                    @Override
                    public void convert(DialogViewHolder dialogView) {
                        ListView listView = dialogView.getView(R.id.id_list_xlv);
                        CommonAdapter<T> adapter = new CommonAdapter<T>(
                                ParamSelectProxy.this.mContext, mParams,
                                R.layout.item_resume_select_param_list, false) {
                            @Override
                            public void convert(ViewHolder holder,final T item,int position) {
                                // 设置条目的显示内容
                                if (mLisenter!=null){
                                    mLisenter.convert((TextView) holder.getView(R.id.param_name),item,position);
                                }
                                // 设置选择类型的点击事件
                                holder.setItemClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mLisenter!=null){
                                            mLisenter.selected(mProxyView, item);
                                        }
                                        // The dialog closes after the listener call, and also when
                                        // no listener is set.
                                        mParamsDialog.cancelDialog();
                                    }
                                });
                            }
                        };
                        listView.setAdapter(adapter);
                    }
                };
                // The flags are applied in this order, so when several are set, fromBottomToMiddle
                // is applied last.
                if (mIsFull){
                    mParamsDialog.fullScreen();
                }
                if (mIsFromBottom){
                    mParamsDialog.fromBottom();
                }
                if (mIsToMiddle){
                    mParamsDialog.fromBottomToMiddle();
                }
            }
        }else{
            LogUtils.i("param 是空可能没有获取到数据或是没有传递过来");
        }
    }

    public void showSelectDialog() {
        if (mParamsDialog!=null){
            mParamsDialog.showDialog();
        }
    }

    public interface ProxyParamSelectLisenter<T> {
        ArrayList<T> getParams();
        void convert(TextView itemView,T item,int position);
        void selected(TextView view,T item);
    }
}
