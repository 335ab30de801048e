/*
 * Base for dialogs opened by tapping a proxy view. The constructor puts a touch listener on that
 * view, and a touch that ends as a tap opens the dialog. The DialogUtil is created on the first
 * showDialog, taking its layout, width, height and content binding from the four abstract hooks.
 * It is shown from the bottom, with this object as its dismiss listener. The onDismiss and onClick
 * bodies are empty hooks for subclasses.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.velrenex.android.util.dialog.OnDialogListener;
import com.garsavik.util.GeneralUtil;

public abstract class BaseSelectParamDialog implements View.OnTouchListener,DialogInterface.OnDismissListener,View.OnClickListener{

    private long mFingerDown;
    private int mFingerDownY;
    private long mFingerUp;
    private int mFingerUpY;
    protected Context mContext;
    protected DialogUtil mDialog;
    protected TextView mProxyView;
    protected OnDialogListener mListener;
    protected abstract int getDialogWidth();
    protected abstract int getDialogHeight();
    protected abstract void convertView(DialogViewHolder view);
    protected abstract int getLayoutId();
    
    public BaseSelectParamDialog(TextView proxyView, Context context) {
        mContext = context;
        mProxyView = proxyView;
        if(mProxyView != null)
            mProxyView.setOnTouchListener(this);
    }
    
    private void initDialog() {
        mDialog = new DialogUtil(mContext, getLayoutId()) {                
            @Override
            public void convert(DialogViewHolder view) {
                convertView(view);
            }
        };   
        
        mDialog.setWidthAndHeight(getDialogWidth(), getDialogHeight()).fromBottom();
        mDialog.setDialogDismissListener(this);
    }

    public BaseSelectParamDialog(View proxyView, Context context) {
        mContext = context;
        if(proxyView != null)
            proxyView.setOnTouchListener(this);
    }

    public void showDialog() {
        if (mDialog == null) {
           initDialog();
        }
       
        mDialog.showDialog();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mFingerDown = System.currentTimeMillis();
            mFingerDownY = (int) event.getY();
            break;

        case MotionEvent.ACTION_UP:
            mFingerUp = System.currentTimeMillis();
            mFingerUpY = (int) event.getY();
            long distanceTime = mFingerUp - mFingerDown;
            int distanceY = mFingerUpY - mFingerDownY;
            
            // A release counts as a tap when the finger moved at most 10 dp up or down, or was
            // held for 100 ms or less. A 300 ms press that moves 4 dp opens the dialog; a 300 ms
            // drag of 40 dp does not.
            if (distanceY <= GeneralUtil.dip2px(mContext, 10) && distanceY >= GeneralUtil.dip2px(mContext, -10)
                    || distanceTime <= 100) { // 点击
                showDialog();
                
            }
            break;
        }
        // Returning true consumes every event on the proxy view, so the view's own touch handling
        // and click handling do not run.
        return true;
    }
    
    public void cancelDialog(){
        // Relies on mDialog, which exists only after showDialog has run once.
        mDialog.cancelDialog();
    }

    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }
    
    public void setOnDialogListener(OnDialogListener listener){
        mListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        
    }
}
