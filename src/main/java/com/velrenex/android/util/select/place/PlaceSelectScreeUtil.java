/*
 * Lazily creates one ScollViewUtil, bound to the first context and view passed, and reuses it for
 * every later call, so context and view given in later calls are ignored; each call then shows the
 * picker in full or single-wheel mode.
 */
package com.velrenex.android.util.select.place;

import android.content.Context;
import android.view.View;

public class PlaceSelectScreeUtil {
	public ScollViewUtil scroll ;
	public void wheelTimeSet(Context context ,View mianView ) {
		 if(scroll == null ){
			 scroll = new ScollViewUtil(context,mianView);
		 } 
		  scroll.show();
	}
	
	public void wheelSingleSelectPlace(Context context ,View mianView ,int parentId,boolean isLoadAll) {
		 if(scroll == null ){
			 scroll = new ScollViewUtil(context,mianView);
		 } 
		  scroll.show(parentId,isLoadAll);
	}
	
	public void wheelSingleSelectPlace(Context context ,View mianView ,int parentId) {
		 if(scroll == null ){
			 scroll = new ScollViewUtil(context,mianView);
		 } 
		  scroll.show(parentId,true);
	}
	
	/**
	 * Valid only after one of the wheel methods has created scroll; before that scroll is null.
	 */
	public void setOnPlaceSelectClickLisenter (ScollViewUtil.PlaceSelectClickLisenter lisenter){
		scroll.setOnPlaceSelectClickLisenter(lisenter);
	}
	
}
