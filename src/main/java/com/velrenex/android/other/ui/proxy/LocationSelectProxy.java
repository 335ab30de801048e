/*
 * Turns a TextView into a place picker. Touching it opens a wheel picker chosen by
 * mSelectLocationType, and the picker reports back through screemCityItems. That callback uses
 * selectBlog, set when the picker opened, to read the chosen items, rebuild the id list and set
 * the view's text as names joined by "-". For NATIVE_PLACE, an area that has towns opens one more
 * picker whose result is appended as a fourth id.
 */
package com.velrenex.android.other.ui.proxy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.other.bean.CityItemBean;
import com.velrenex.android.other.db.PlaceUtil;
import com.velrenex.android.other.enumeration.SelectLocationType;
import com.velrenex.android.util.select.place.PlaceSelectScreeUtil;
import com.velrenex.android.util.select.place.ScollViewUtil;
import com.velrenex.android.util.select.resume.ResumeFromSelectScreeUtil;
import com.velrenex.android.util.select.resume.ResumePlaceSelectScreeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择控件
 */
public class LocationSelectProxy implements View.OnTouchListener,ScollViewUtil.PlaceSelectClickLisenter
{
	/**
	 * Called with the proxy's own mSelectLocationIds instance, and only after a TYPE_THIRD pick.
	 */
	public interface LocationScreenListener
	{
		/**
		 * 地址选择回调
		 * @param locationIds
		 */
		public void screen(ArrayList<String> locationIds);
	}
	
	/**你选择的地址类型*/
	private SelectLocationType mSelectLocationType=SelectLocationType.NATIVE_PLACE;
	
	/**你选择的地址ID***/
	private ArrayList<String> mSelectLocationIds;
	
	/**需要用到选择器的View*/
	private TextView mProxyView;
	 
 
 
	private View mRootView;
	private Context mContext;
	
	/**
	 * Names of the last chosen province, city and area, passed to the pickers as the starting
	 * selection and overwritten by each pick.
	 */
	private String mAgoProviceStr;
	private String mAgoCityStr;
	private String mAgoAreaStr;
	
	private LocationScreenListener mListener;

	/**selectBlog判断当前的选项是三级街道选项还是普通选择*/
	private int selectBlog;


	/**
	 * @param proxyView 代理view
	 * @param rootView  填充父view
	 */
	public LocationSelectProxy(TextView proxyView,View rootView)
	{
		this.mProxyView=proxyView;
		this.mRootView=rootView;
		this.mContext=mProxyView.getContext();
		this.mSelectLocationIds=new ArrayList<String>();
		// The proxy gets raw touches, not clicks, and onTouch opens a picker on ACTION_DOWN.
		mProxyView.setOnTouchListener(this);
	}

	/**设置选择哪一种类型**/
	public void setSelectLocationType(SelectLocationType selectLocationType) 
	{
		this.mSelectLocationType = selectLocationType;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// LOCATION_PLACE opens the picker that takes only province and city (selectBlog
				// 1), while TYPE_THIRD and NATIVE_PLACE open the three-level one (selectBlog 2).
				if (mSelectLocationType ==SelectLocationType.LOCATION_PLACE)
				{
					selectBlog = 1;
					ResumePlaceSelectScreeUtil.wheelTimeSet(mContext, mRootView,
							mAgoProviceStr, mAgoCityStr,false);// three 为true表示并采用默认的"不限"选项,false为采用默认选项
					ResumePlaceSelectScreeUtil.setOnPlaceSelectClickLisenter(this);

				}
				if (mSelectLocationType == SelectLocationType.TYPE_THIRD)
				{
					selectBlog = 2;
					ResumeFromSelectScreeUtil.wheelTimeSet(mContext, mRootView,
							mAgoProviceStr, mAgoCityStr, mAgoAreaStr, false);
					ResumeFromSelectScreeUtil
							.setOnPlaceSelectClickLisenter(this);

				}
				if (mSelectLocationType == SelectLocationType.NATIVE_PLACE)
				{
					selectBlog = 2;
					ResumeFromSelectScreeUtil.wheelTimeSet(mContext,
							mRootView, mAgoProviceStr, mAgoCityStr,
							mAgoAreaStr, false);
					ResumeFromSelectScreeUtil.setOnPlaceSelectClickLisenter(this);

				}
				break;

			default:
				break;
		}
		// Returns true for every action, so the view's own touch handling never runs.
		return true;
	}
	
	/**
	 * Clears the static scroll fields of both Resume picker utilities, and screemCityItems calls
	 * it after every result.
	 */
	public static void onDestory(){
		ResumeFromSelectScreeUtil.scroll = null;
		ResumePlaceSelectScreeUtil.scroll = null;
	}


	@Override
	public void screemCityItems(ArrayList<CityItemBean> cityItems)
	{
		// Case 1 reads province and city at indices 0-1, case 2 reads province, city and area at
		// 0-2, and case 3 reads the town at 0.
		switch (selectBlog)
		{
			case 1:
				// Cleared so a new pick replaces the earlier ids instead of extending them.
				mSelectLocationIds.clear();

				CityItemBean proviceCib=cityItems.get(0);
				mAgoProviceStr = proviceCib.getName();
				CityItemBean cityCib=cityItems.get(1);
				mAgoCityStr =cityCib.getName();
				mSelectLocationIds.add(proviceCib.getCityCode()+"");
				mSelectLocationIds.add(cityCib.getCityCode()+"");
				mProxyView.setText(mAgoProviceStr+"-"+mAgoCityStr);
			break;

			case 2:
				mSelectLocationIds.clear();

				//原籍地址
				CityItemBean nativeProviceCib=	cityItems.get(0);
				mAgoProviceStr = nativeProviceCib.getName();
				CityItemBean nativeCityCib=	cityItems.get(1);
				mAgoCityStr=	nativeCityCib.getName();
				CityItemBean nativeAreaCib=	cityItems.get(2);
				
				mSelectLocationIds.add(nativeProviceCib.getCityCode()+"");
				mSelectLocationIds.add(nativeCityCib.getCityCode()+"");
				
				if (mSelectLocationType == SelectLocationType.NATIVE_PLACE)
				{
					//添加第三级街道选择
					mSelectLocationIds.add(nativeAreaCib.getCityCode()+"");
					 mAgoAreaStr=nativeAreaCib.getName();
					// A non-empty sub-area list starts a town pick and sets selectBlog to 3, so
					// the next callback appends the town id.
					List<CityItemBean> list = PlaceUtil.getAreaNoAll(mContext,nativeAreaCib.getId());
					if (list.size()>0)
					{
						selectBlog=3;
						PlaceSelectScreeUtil util=new PlaceSelectScreeUtil();
						// The town picker is given the area id that was checked for sub-areas.
						util.wheelSingleSelectPlace(mContext, mRootView,nativeAreaCib.getId(), false);
						util.setOnPlaceSelectClickLisenter(this);
					}else
					{
						// With no towns, "0" fills the fourth slot, for example [province, city,
						// area, "0"].
						mSelectLocationIds.add("0");
						mProxyView.setText(mAgoProviceStr+"-"+mAgoCityStr+"-"+mAgoAreaStr);
					}
				 }
				
				// Only this branch notifies mListener, with ids [province, city, area].
				if (mSelectLocationType==SelectLocationType.TYPE_THIRD)
				{
					
					//添加第三级街道选择
					mAgoAreaStr=nativeAreaCib.getName();
					mSelectLocationIds.add(nativeAreaCib.getCityCode()+"");
					mProxyView.setText(mAgoProviceStr+"-"+mAgoCityStr+"-"+mAgoAreaStr);
					if (mListener!=null)
					{
						mListener.screen(mSelectLocationIds);
					}
					
				}
				
			break;
				
			case 3:
				 
				// Nothing is cleared here, so the town id joins the three ids left by case 2,
				// giving four entries.
				CityItemBean nativeTownCib=cityItems.get(0);

				mSelectLocationIds.add(nativeTownCib.getCityCode()+"");

				mProxyView.setText(mAgoProviceStr+"-"+mAgoCityStr+"-"+mAgoAreaStr+"-"+nativeTownCib.getName());
			break;
		}
		// It also runs right after case 2 opens the town picker, though it clears only the Resume
		// utilities and not that PlaceSelectScreeUtil.
		onDestory();
	}
	
	public ArrayList<String> getSelectLocationIds()
	{
		// Returns the live list, which later picks clear and refill in place.
		return mSelectLocationIds;
	}
	
	public void setSelectLocationIds(ArrayList<String> slectIds)
	{
		// Appends to the current ids instead of replacing them, and the next pick of kind 1 or 2
		// clears them again.
		this.mSelectLocationIds.addAll(slectIds);
	}
	
	public SelectLocationType getSelectLocationType()
	{
		return mSelectLocationType;
	}
	
	
	
	/**
	 * 前一级的地址
	 * @param ago_provice_str
	 * @param ago_city_str
	 * @param ago_native_area_str
	 */
	public void setAgoData(String ago_provice_str, String ago_city_str, String ago_native_area_str)
	{
		this.mAgoProviceStr=ago_provice_str;
		this.mAgoCityStr=ago_city_str;
		this.mAgoAreaStr=ago_native_area_str;
	}
	
	public void setAgoData(String ago_provice_str, String ago_city_str)
	{
		// mAgoAreaStr is left unchanged.
		this.mAgoProviceStr=ago_provice_str;
		this.mAgoCityStr=ago_city_str;
	}
	
	/**
	 * 地址数据
	 * @param listener  
	 */
	public void setOnLocationScreenListener(LocationScreenListener listener)
	{
		mListener=listener;
	}
	
	public void addZeroValue()
	{
		// List.remove(Object) drops only the first "0", then one "0" is added at the end, so [11,
		// 0, 1101] becomes [11, 1101, 0] and a list without "0" gains one.
		mSelectLocationIds.remove("0");
		mSelectLocationIds.add("0");
	}
}
