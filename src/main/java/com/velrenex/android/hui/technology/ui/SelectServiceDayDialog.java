/*
 * Variant of SelectPartDialog that keeps the values 1 to 10 but labels each with a different unit
 * suffix, so value "5" shows as 5 followed by that suffix.
 */
package com.velrenex.android.hui.technology.ui;

import android.content.Context;
import android.widget.TextView;

import com.velrenex.android.hui.technology.mode.ListScreeningEntity;

public class SelectServiceDayDialog extends SelectPartDialog {

  public SelectServiceDayDialog(TextView proxyView,Context context) {
    super(proxyView,context);
  }

  @Override
  protected ListScreeningEntity getItem(int i) {
    ListScreeningEntity entity = new ListScreeningEntity();
    entity.domain_desc = i+"天";
    entity.domain_value = i+"";
    return entity;
  }
}
