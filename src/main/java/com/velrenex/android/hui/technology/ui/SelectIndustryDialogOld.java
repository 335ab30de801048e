/*
 * Older two-column industry picker that fills both ListViews itself through ListItemProxy.
 * Industries come from the cached dictionary read in the constructor. Tapping a first-column item
 * makes it current and rebuilds the second column from its children, and tapping a second-column
 * item records the pair, closes the dialog and tells the listener. The dialog is created lazily on
 * the first showDialog, and recoveryRecord then resets the first column to the industry of the
 * last completed pick. The current-item fields are shared by the row renderers, the select
 * callbacks and the getters.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.lisenter.SelectParamListener;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.ui.proxy.ListItemProxy;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.ApplicationUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;

import java.util.ArrayList;

public class SelectIndustryDialogOld implements View.OnTouchListener {
  
  private Context mContext;
  private DialogUtil mDialog;
  protected View mProxyView;
  
  private int mFingerDownY;
  private long mFingerDown;
  private int mFingerUpY;
  private long mFingerUp;
  
  private DictListResult mDictListResult;
  private ListView mSecondXlv;
  private ListView mFirstXlv;
  private SelectParamListener mLisenter;
  private ArrayList<String> mSelectValues;
  
  private ListItemProxy<ListScreeningEntity> mFirstListItemProxy;
  private ListItemProxy<ListScreeningEntity> mSecondListItemProxy;
  /**
   * Current choices are compared by reference in the row renderers, so only the very entity
   * instances from the lists get highlighted.
   */
  private ListScreeningEntity mCureentFirstSelectItem;
  private ListScreeningEntity mCureentSecondSelectItem;
  
  /**
   * First-level item of the last completed pick; it is set only when a second-level item is
   * chosen, so browsing the first column without finishing leaves it unchanged.
   */
  private ListScreeningEntity mRecordItem;
  
  public SelectIndustryDialogOld(View proxyView,Context context) {
    this.mContext = context;
    // The first column lists data.industry of this result, so it must be non-null when the dialog
    // is first shown.
    this.mDictListResult = TechnicalUtil.getCacheDictList();
    mProxyView = proxyView;
    mProxyView.setOnTouchListener(this);
    mSelectValues = new ArrayList<>();
  }
  
  public void showDialog() {
    // Built once; later calls only show the existing dialog and reapply the record.
    if (mDialog==null) {
      mDialog = new DialogUtil(mContext,R.layout.dialog_select_two_levels) {
  
        @Override
        public void convert(DialogViewHolder view) {  
          mSecondXlv = (ListView) view.getView(R.id.id_second_xlv);
          mFirstXlv = (ListView) view.getView(R.id.id_first_xlv);
          
          mFirstListItemProxy = new ListItemProxy<ListScreeningEntity>(mFirstXlv);
          mFirstListItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>() {
            @Override
            public ArrayList<ListScreeningEntity> getParams(ListView listView) {
              return mDictListResult.data.industry;
            }
            @Override
            public void convert(ViewHolder holder, ListScreeningEntity t, int position, ListView listView) {
              holder.setText(R.id.param_name, t.domain_desc);        
              // The current first-level row gets a white background and every other row the fixed
              // #F7F7F7 color.
              if (t==mCureentFirstSelectItem) {
                holder.getView(R.id.item_view).setBackgroundColor(Color.WHITE);
              }else {
                holder.getView(R.id.item_view).setBackgroundColor(Color.parseColor("#F7F7F7"));
              }  
            }
            @Override
            public void selected(ListView listView, ListScreeningEntity selectedParam) {
              mCureentFirstSelectItem = selectedParam; 
              showSecondData();
              // Refreshes the first column after the second is rebuilt so the highlight moves to
              // the newly chosen row.
              mFirstListItemProxy.notifyDataSetChanged();
            }
          });
          view.setOnClick(R.id.dialog_select_top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mDialog.cancelDialog();
            }
          });
        }
      };
      mDialog.setWidthAndHeight(LayoutParams.MATCH_PARENT, ApplicationUtil.getScreenWidthHeight(mContext).y*65/100).fromBottom();
    }
    mDialog.showDialog();    
    // Runs after showing, so each opening resets the columns to the last completed pick.
    recoveryRecord();
  }

  private void showSecondData() {
    // A fresh proxy over the same second ListView on every call; its rows come from the current
    // first item's children, which must be non-null.
    mSecondListItemProxy = new ListItemProxy<ListScreeningEntity>(mSecondXlv);
    mSecondListItemProxy.setProxyParamSelectLisenter(new ListItemProxy.ProxyParamSelectLisenter<ListScreeningEntity>() {
      @Override
      public ArrayList<ListScreeningEntity> getParams(ListView listView) {
        return mCureentFirstSelectItem.children;
      }
      @Override
      public void convert(ViewHolder holder, ListScreeningEntity t, int position, ListView listView) {
        holder.setText(R.id.param_name, t.domain_desc);        
        // The current second-level row uses main_color text and every other row
        // defualt_text_color.
        if (t==mCureentSecondSelectItem) {
          int selectColor = mContext.getResources().getColor(R.color.main_color);
          holder.setTextColor(selectColor, R.id.param_name);
        }else {
          int defaultColor = mContext.getResources().getColor(R.color.defualt_text_color);
          holder.setTextColor(defaultColor, R.id.param_name);
        }        
      }
      @Override
      public void selected(ListView listView, ListScreeningEntity selectedParam) {
        mCureentSecondSelectItem = selectedParam;
        // Only a finished second-level pick updates the record that recoveryRecord restores.
        mRecordItem = mCureentFirstSelectItem;
        mSecondListItemProxy.notifyDataSetChanged(); 
        // Cleared before adding, so after a pick the list holds exactly the first and second
        // domain values.
        mSelectValues.clear();
        mSelectValues.add(mCureentFirstSelectItem.domain_value);
        mSelectValues.add(mCureentSecondSelectItem.domain_value);
        mDialog.cancelDialog();
        if (mLisenter!=null) {
          // The listener gets a label joining both descriptions, so "A" and "B" give "A-B", and a
          // null value; the values themselves are read through the getters or getSelectValues.
          mLisenter.select(SelectIndustryDialogOld.this, mCureentFirstSelectItem.domain_desc+"-"+mCureentSecondSelectItem.domain_desc, null);
        }
      }   
    });
  }

  public void setOnSelectParamListener(SelectParamListener lisenter){
    this.mLisenter = lisenter;
  }
  
  public ListView getSecondXlv() {
    return mSecondXlv;
  }

  public String getFirstStr() {
    
    // Throws NullPointerException until a first-level item is current; each getter below likewise
    // needs its own current item.
    return mCureentFirstSelectItem.domain_desc;
  }

  public String getSecondStr() {
    
    return mCureentSecondSelectItem.domain_desc;
  }
  
  public String getSecondValue() {
   return mCureentSecondSelectItem.domain_value;
  }
  
  public String getFirstValue() {
    return mCureentFirstSelectItem.domain_value;
  }
  
  public ArrayList<String> getSelectValues() {
    // Returns the live list, so changes by the caller alter this dialog's state.
    return mSelectValues;
  }
  
  public void setSelectValues(ArrayList<String> selectValues) {
    // Appends to whatever the list already holds; only a second-level pick clears it.
    this.mSelectValues.addAll(selectValues);
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    LogUtils.d("onTouch");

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
      // a small vertical movement or a short press counts as a tap
      boolean isClick = distanceY <= GeneralUtil.dip2px(mContext, 10)
          && distanceY >= GeneralUtil.dip2px(mContext, -10);
      if (isClick || distanceTime <= 100) {
        showDialog();
      }
      break;
    }

    return true;
  }

  public void recoveryRecord() {
    // Does nothing until one pick is completed; after that it needs mFirstListItemProxy, which is
    // created in convert.
    if (mRecordItem!=null) {
      mCureentFirstSelectItem = mRecordItem;
      mFirstListItemProxy.notifyDataSetChanged();
      showSecondData();
    }
  }

}
