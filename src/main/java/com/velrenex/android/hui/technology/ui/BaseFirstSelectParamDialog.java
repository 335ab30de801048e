/*
 * Bottom-sheet dialog base that shows a single list of parameters of type T. The list is filled
 * and drawn by a ListItemProxy, which calls back into this class's abstract convert, getParams and
 * selected methods. The parent class builds the dialog content by calling convertView. That call
 * binds the list view, registers this object as the proxy's callback, and makes the
 * dialog_select_top view close the dialog. The protected mFirstStr, mFirstValue and lisenter
 * fields are only stored and exposed here, for subclasses to fill and use.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;

import java.util.ArrayList;

public abstract class BaseFirstSelectParamDialog<T> extends BaseSelectParamDialog implements ListItemProxy.ProxyParamSelectLisenter<T> {

    private ListView mFirstXlv;
    private ListItemProxy<T> mFirstListItemProxy;
    protected String mFirstStr;
    protected String mFirstValue;
    protected SelectParamListener lisenter;

    public BaseFirstSelectParamDialog(TextView proxyView, Context context) {
        super(proxyView, context);
    }
    
    public BaseFirstSelectParamDialog(View proxyView, Context context) {
        super(proxyView, context);
    }
    
    public void setOnSelectParamListener(SelectParamListener lisenter){
        this.lisenter = lisenter;
    }
    
    public String getFirstStr() {
        return mFirstStr;
    }

    public String getFirstValue() {        
        return mFirstValue;
    }
    
    public void setFirstValue(String firstValue){
        mFirstValue = firstValue;
    }
     
    @Override
    protected int getDialogWidth() {        
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        // Takes 60 percent of the screen's y size. Multiplying before dividing keeps integer
        // precision: 1920 * 60 / 100 = 1152, whereas 60 / 100 alone would already be 0.
        return ApplicationUtil.getScreenWidthHeight(mContext).y*60/100;
    }
    
    @Override
    protected void convertView(DialogViewHolder view) {
        mFirstXlv = (ListView) view.getView(R.id.id_first_xlv);        
        mFirstListItemProxy = new ListItemProxy<T>(mFirstXlv);
        // Registering this object sends the proxy's item drawing, data loading and selection
        // callbacks to the subclass's implementations of the abstract methods below.
        mFirstListItemProxy.setProxyParamSelectLisenter(this);
        
        view.setOnClick(R.id.dialog_select_top,new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                mDialog.cancelDialog();           
            }
        });
    }

    @Override
    protected int getLayoutId() {    
        return R.layout.dialog_select_one_levels;
    }

    @Override
    public abstract void convert(ViewHolder holder, T item, int position, ListView proxyView);

    @Override
    public abstract ArrayList<T> getParams(ListView proxyView);

    @Override
    public abstract void selected(ListView proxyView, T selectedParam);
    
}
