/*
 * Single-column picker offering the counts 1 to 10, built on BaseFirstSelectParamDialog, whose
 * inherited fields hold the proxy view, the chosen label and value and the listener. getParams
 * feeds the list from getCommissionNumberList, and convert shows each item's description. selected
 * copies the picked item into the proxy view, closes the dialog and notifies the listener. getItem
 * is the hook a subclass overrides to change the label.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.garsavik.adapter.ViewHolder;

import java.util.ArrayList;

public class SelectPartDialog extends BaseFirstSelectParamDialog<ListScreeningEntity> {

  public SelectPartDialog(TextView proxyView,Context context) {
    super(proxyView,context);
  }

  @Override
  public void showDialog() {
    super.showDialog();
  }

  @Override
  public String getFirstStr() {
    
    return mFirstStr;
  }
  
  @Override
  public String getFirstValue() {
    return mFirstValue;
  }

  @Override
  public void selected(ListView listView, ListScreeningEntity selectedParam) { 
    mFirstStr = selectedParam.domain_desc;
    mFirstValue = selectedParam.domain_value;
    // The proxy text is set before the dialog closes, and the listener receives both the label and
    // the plain number string.
    mProxyView.setText(mFirstStr);
    cancelDialog();
    if (lisenter!=null) {
      lisenter.select(this, mFirstStr, mFirstValue);
    }
  }
  
  @Override
  public void convert(ViewHolder holder, ListScreeningEntity t, int position, ListView listView) {
    holder.setText(R.id.param_name, t.domain_desc);        
    
  }

  @Override
  public ArrayList<ListScreeningEntity> getParams(ListView listView) {
   return getCommissionNumberList();
  }
  
  /**
   * Builds the items for the numbers 1 to 10.
   */
  private ArrayList<ListScreeningEntity> getCommissionNumberList() {
   ArrayList<ListScreeningEntity> numberList = new ArrayList<>();
   for (int i = 1; i <=10; i++) {
     numberList.add(getItem(i));
   }
   return numberList;
  }

  /**
   * For i = 3 the value is "3" and the label is 3 followed by a unit suffix;
   * SelectServiceDayDialog changes only that suffix.
   */
  protected ListScreeningEntity getItem(int i) {
    ListScreeningEntity entity = new ListScreeningEntity();
    entity.domain_desc = i+"份";
    entity.domain_value = i+"";
    return entity;
  }
}
