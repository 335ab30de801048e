/*
 * Single-column picker of publish need types, built on BaseFirstSelectParamDialog. The type list
 * is loaded from TechnicalUtil on the first showDialog unless setExpertDetailSelect has already
 * filled it, and getParams hands it to the list. selected stores the description and the value as
 * a string, notifies the listener and only then closes the dialog.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.NeedTypeEntity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class SelectPublishNeedTypeDialog extends BaseFirstSelectParamDialog<NeedTypeEntity> {

  private ArrayList<NeedTypeEntity> needTypes;
  
  public SelectPublishNeedTypeDialog(View proxyView,Context context) {
    super(proxyView,context);
  }

  @Override
  public void showDialog() {
    if (needTypes == null) {
      needTypes = TechnicalUtil.getPublishNeedType();
    }
    super.showDialog();
  }

  @Override
  public void selected(ListView listView, NeedTypeEntity selectedParam) {
    this.mFirstStr = selectedParam.domain_desc;
    this.mFirstValue = selectedParam.domain_value+"";
    if (lisenter!=null) {
      lisenter.select(this, mFirstStr, mFirstValue);
    }
    mDialog.cancelDialog();
  }
  
  @Override
  public void convert(ViewHolder holder, NeedTypeEntity t, int position, ListView listView) {
    holder.setText(R.id.param_name, t.domain_desc);        
    
  }

  @Override
  public ArrayList<NeedTypeEntity> getParams(ListView listView) {
    
    // An empty list is returned before the types are loaded, so the list is never given null.
    return needTypes!=null?needTypes:new ArrayList<NeedTypeEntity>();
  }
  
  @Override
  protected int getDialogHeight() {
    // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
    return -2;
  }

  
  public void setExpertDetailSelect() {
    // Replaces the list with two fixed types with values 2 and 3; showDialog loads only when the
    // list is null, so calling this first keeps the loader from overwriting it.
    needTypes = new ArrayList<NeedTypeEntity>();
    needTypes.add(new NeedTypeEntity("工艺方案撰写", 2));
    needTypes.add(new NeedTypeEntity("招投标方案撰写", 3));
    
  }

}
